/*
 * Resizes its holder while the effect lasts, with scale and both interaction ranges getting
 * modifiers computed from the amplifier. The modifiers are rewritten on each tick and whenever the
 * superclass adds modifiers. Each rewrite removes the old modifier by id first, so at most one of
 * each exists. removeAttributeModifiers clears all three ids after the superclass's own cleanup.
 */
package org.valrolix.petals.effect;

import io.github.manasmods.tensura.effect.template.TensuraMobEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Adjusts the holder's SCALE (multiplied total) and block + entity interaction range (additive) by a
 * modifier derived from the amplifier. Re-applied every tick under the
 * {@code valrolix_tensura_addon:supermassiveslimesizeeffect_*} modifier ids.
 */
public class SupermassiveSlimeSizeEffect extends TensuraMobEffect {

    /**
     * There is one id per attribute touched, and removeAttributeModifiers removes each one. A
     * modifier left out there would stay on the entity after the effect ends.
     */
    private static final ResourceLocation SIZE_RL =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "supermassiveslimesizeeffect_size");
    private static final ResourceLocation REACH_RL =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "supermassiveslimesizeeffect_reach");
    private static final ResourceLocation ATTACK_RL =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "supermassiveslimesizeeffect_attack");

    public SupermassiveSlimeSizeEffect(final MobEffectCategory pCategory, final int pColor) {
        super(pCategory, pColor);
    }

    @Override
    public void removeAttributeModifiers(final AttributeMap attributeMap) {
        // The superclass clears whatever it manages first. The three ids here are then removed
        // from their own attributes separately.
        super.removeAttributeModifiers(attributeMap);
        final AttributeInstance sizeAttr = attributeMap.getInstance(Attributes.SCALE);
        if (sizeAttr != null) {
            sizeAttr.removeModifier(SIZE_RL);
        }
        final AttributeInstance reachAttr = attributeMap.getInstance(Attributes.BLOCK_INTERACTION_RANGE);
        if (reachAttr != null) {
            reachAttr.removeModifier(REACH_RL);
        }
        final AttributeInstance attackAttr = attributeMap.getInstance(Attributes.ENTITY_INTERACTION_RANGE);
        if (attackAttr != null) {
            attackAttr.removeModifier(ATTACK_RL);
        }
    }

    @Override
    public boolean applyEffectTick(final LivingEntity entity, final int amplifier) {
        // Recomputing on every tick means a changed amplifier takes effect within one tick.
        addAttributeModifiers(entity.getAttributes(), amplifier);
        return true;
    }

    /**
     * Also run when the effect starts or is re-applied, right after removeAttributeModifiers, so
     * a refreshed effect keeps its size.
     */
    @Override
    public void addAttributeModifiers(final AttributeMap attributeMap, final int amplifier) {
        super.addAttributeModifiers(attributeMap, amplifier);
        // amplifier 0/1/2/3 -> modifier -0.75/-0.5/-0.25/0, used for both scale and reach.
        final double sizeMultiplier = 0.25 + amplifier * 0.25;
        // Beyond the existing mapping, amplifier 4 gives +0.25 and amplifier 5 gives +0.5, so
        // amplifiers above 3 enlarge the holder.
        final double sizeModifier = sizeMultiplier - 1.0;
        // Reach reuses the same number but as a flat ADD_VALUE. So -0.5 means half a block
        // shorter, not half the range.
        final double reachModifier = sizeModifier;

        final AttributeInstance sizeAttr =
                attributeMap.getInstance(Attributes.SCALE);
        if (sizeAttr != null) {
            // Removing before adding keeps a single modifier per id. Transient modifiers are not
            // saved with the entity.
            sizeAttr.removeModifier(SIZE_RL);
            sizeAttr.addTransientModifier(new AttributeModifier(SIZE_RL, sizeModifier,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        final AttributeInstance reachAttr =
                attributeMap.getInstance(Attributes.BLOCK_INTERACTION_RANGE);
        if (reachAttr != null) {
            reachAttr.removeModifier(REACH_RL);
            reachAttr.addTransientModifier(new AttributeModifier(REACH_RL, reachModifier,
                    AttributeModifier.Operation.ADD_VALUE));
        }
        final AttributeInstance attackAttr =
                attributeMap.getInstance(Attributes.ENTITY_INTERACTION_RANGE);
        if (attackAttr != null) {
            attackAttr.removeModifier(ATTACK_RL);
            attackAttr.addTransientModifier(new AttributeModifier(ATTACK_RL, reachModifier,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(final int duration, final int amplifier) {
        // Always returns true, so applyEffectTick runs on every game tick for the whole duration.
        return true;
    }
}
