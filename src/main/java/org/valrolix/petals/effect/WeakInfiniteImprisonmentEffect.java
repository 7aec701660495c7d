package org.valrolix.petals.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Incapacitation laid on the helpers bound by Perfect Enigma's cooperation: while it lasts the
 * holder can neither move nor deal melee damage. Both attributes are multiplied down to zero.
 */
public class WeakInfiniteImprisonmentEffect extends MobEffect {
    private static final ResourceLocation SPEED_MODIFIER = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon", "weak_infinite_imprisonment_speed");
    private static final ResourceLocation ATTACK_MODIFIER = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon", "weak_infinite_imprisonment_attack");

    public WeakInfiniteImprisonmentEffect() {
        super(MobEffectCategory.HARMFUL, 0x3B2A5C);
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // All the work is in the attribute modifiers. Returning true keeps the effect.
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    @Override
    public void addAttributeModifiers(AttributeMap attributeMap, int amplifier) {
        // -1 of the total multiplies the final value by zero, whatever other modifiers add.
        addModifier(attributeMap, Attributes.MOVEMENT_SPEED, SPEED_MODIFIER);
        addModifier(attributeMap, Attributes.ATTACK_DAMAGE, ATTACK_MODIFIER);
    }

    @Override
    public void removeAttributeModifiers(AttributeMap attributeMap) {
        removeModifier(attributeMap, Attributes.MOVEMENT_SPEED, SPEED_MODIFIER);
        removeModifier(attributeMap, Attributes.ATTACK_DAMAGE, ATTACK_MODIFIER);
    }

    private static void addModifier(AttributeMap attributeMap, Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance instance = attributeMap.getInstance(attribute);
        // Entities without this attribute are left alone.
        if (instance == null) return;
        // Re-applying the effect every interval must not stack the modifier.
        instance.removeModifier(id);
        instance.addPermanentModifier(new AttributeModifier(id, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private static void removeModifier(AttributeMap attributeMap, Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance instance = attributeMap.getInstance(attribute);
        if (instance != null) instance.removeModifier(id);
    }

    @Override
    public boolean isInstantenous() {
        return false;
    }
}
