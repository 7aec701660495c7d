/*
 * Grants flat attribute bonuses for as long as the effect is active, scaled linearly by the
 * amplifier. The game calls addAttributeModifiers when the effect is applied and
 * removeAttributeModifiers when it ends. Both paths use the same four fixed modifier ids, so
 * removal finds exactly the entries that were added. Per-tick logic is switched off, so only those
 * two hooks change the entity.
 */
package org.valrolix.petals.effect;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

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
 * Beneficial effect whose amplifier scales a set of flat attribute bonuses:
 * +0.5 armor / +0.3 attack damage per amplifier level, +50 max aura / max magicule per amplifier level.
 */
public class UomoUniversaleActivationEffect extends MobEffect {
    /**
     * Fixed ids let a later add replace, and removeAttributeModifiers delete, the exact entry this
     * effect created on each attribute.
     */
    private static final ResourceLocation ARMOR_MODIFIER = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon", "uomo_universale_activation_armor");
    private static final ResourceLocation ATTACK_MODIFIER = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon", "uomo_universale_activation_attack");
    private static final ResourceLocation AURA_MODIFIER = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon", "uomo_universale_activation_aura");
    private static final ResourceLocation MAGICULE_MODIFIER = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon", "uomo_universale_activation_magicule");

    /**
     * Bonuses are amplifier times these constants, so amplifier 0 adds 0 to every attribute.
     */
    private static final double ARMOR_PER_SKILL = 0.5d;
    private static final double ATTACK_PER_SKILL = 0.3d;
    private static final double EP_PER_SKILL = 50d;

    public UomoUniversaleActivationEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xC8A951);
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Attribute work happens in add/removeAttributeModifiers, not here. Return true so
        // the effect doesn't self-remove.
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Returning false means applyEffectTick is never run, so its return value has no effect in
        // practice.
        return false;
    }

    @Override
    public void addAttributeModifiers(AttributeMap attributeMap, int amplifier) {
        // Example: amplifier 3 gives armor 3 × 0.5 = +1.5, attack damage 3 × 0.3 = +0.9, and +150
        // to both max aura and max magicule.
        addModifier(attributeMap, Attributes.ARMOR, ARMOR_MODIFIER, amplifier * ARMOR_PER_SKILL);
        addModifier(attributeMap, Attributes.ATTACK_DAMAGE, ATTACK_MODIFIER, amplifier * ATTACK_PER_SKILL);
        addModifier(attributeMap, TensuraAttributes.MAX_AURA, AURA_MODIFIER, amplifier * EP_PER_SKILL);
        addModifier(attributeMap, TensuraAttributes.MAX_MAGICULE, MAGICULE_MODIFIER, amplifier * EP_PER_SKILL);
    }

    @Override
    public void removeAttributeModifiers(AttributeMap attributeMap) {
        removeModifier(attributeMap, Attributes.ARMOR, ARMOR_MODIFIER);
        removeModifier(attributeMap, Attributes.ATTACK_DAMAGE, ATTACK_MODIFIER);
        removeModifier(attributeMap, TensuraAttributes.MAX_AURA, AURA_MODIFIER);
        removeModifier(attributeMap, TensuraAttributes.MAX_MAGICULE, MAGICULE_MODIFIER);
    }

    private static void addModifier(AttributeMap attributeMap, Holder<Attribute> attribute,
                                    ResourceLocation id, double amount) {
        // getInstance yields null when the entity's attribute map lacks this attribute, for
        // example a mob without the aura or magicule attributes; the bonus is then skipped rather
        // than failing.
        AttributeInstance instance = attributeMap.getInstance(attribute);
        if (instance == null) return;
        // Remove any stale entry first so the same id can be added again with the new amount.
        instance.removeModifier(id);
        // ADD_VALUE adds the amount to the base before any multiplying operations are applied.
        instance.addPermanentModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
    }

    private static void removeModifier(AttributeMap attributeMap, Holder<Attribute> attribute,
                                       ResourceLocation id) {
        AttributeInstance instance = attributeMap.getInstance(attribute);
        // Removing an id that is not present leaves the instance unchanged, so this is harmless if
        // the add was skipped.
        if (instance != null) instance.removeModifier(id);
    }

    @Override
    public boolean isInstantenous() {
        // Non-instant, so the effect lasts for its duration instead of resolving once.
        return false;
    }
}
