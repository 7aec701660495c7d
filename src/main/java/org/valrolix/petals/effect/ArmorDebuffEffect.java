/*
 * Lowers the holder's armor while the effect lasts. It attaches a single modifier under a fixed id
 * when the effect's modifiers are added, and removes it by that id when they are removed. The
 * per-tick check always says no, so the effect does no per-tick work.
 */
package org.valrolix.petals.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Reduces the holder's armor value by a fixed amount while the effect is active.
 */
public class ArmorDebuffEffect extends MobEffect {

    /** Id of the armor modifier applied by this effect. */
    public static final ResourceLocation MODIFIER_RL =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "armordebuffeffect_modifier");

    private static final String MODIFIER_NAME = "armor_debuff";

    public ArmorDebuffEffect() {
        super(MobEffectCategory.HARMFUL, 0x8B6914);
    }

    @Override
    public boolean applyEffectTick(final LivingEntity entity, final int amplifier) {
        // This is reached only if the tick check allowed it, which it never does. Returning true
        // would keep the effect active.
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(final int duration, final int amplifier) {
        return false; // no recurring tick -- all logic is in the modifier lifecycle
    }

    @Override
    public void addAttributeModifiers(final AttributeMap attributeMap, final int amplifier) {
        final AttributeInstance armorAttr = attributeMap.getInstance(Attributes.ARMOR);
        if (armorAttr == null) return;
        // Removing first lets a repeat call replace the modifier instead of stacking a second one
        // with the same id.
        armorAttr.removeModifier(MODIFIER_RL); // guard against double-add
        // amplifier 0 -> -6, any higher amplifier -> -10
        final double reduction = amplifier == 0 ? -6.0 : -10.0;
        // ADD_VALUE subtracts straight from armor: at amplifier 1 or higher, an entity with 10
        // armor drops to 0. The modifier is permanent, so only removal by id in
        // removeAttributeModifiers takes it off.
        armorAttr.addPermanentModifier(new AttributeModifier(MODIFIER_RL, reduction,
                AttributeModifier.Operation.ADD_VALUE));
    }

    @Override
    public void removeAttributeModifiers(final AttributeMap attributeMap) {
        final AttributeInstance armorAttr = attributeMap.getInstance(Attributes.ARMOR);
        // The null check covers attribute maps that have no armor entry.
        if (armorAttr != null) {
            armorAttr.removeModifier(MODIFIER_RL);
        }
    }

    @Override
    public boolean isInstantenous() {
        return false;
    }
}
