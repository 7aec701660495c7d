/*
 * Buffs its holder through a fixed set of attribute modifiers registered in the constructor. Once
 * per second it also feeds players and heals wounded holders. Food is restored only on the server,
 * while the heal is not limited to either side.
 */
package org.valrolix.petals.effect;

import io.github.manasmods.tensura.effect.template.TensuraMobEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForgeMod;

public class LunaticBehaviorEffect extends TensuraMobEffect {
    /**
     * One id is reused for every modifier; each one sits on a different attribute, so they do not
     * collide.
     */
    protected static final ResourceLocation LUNATIC_BEHAVIOR;

    public LunaticBehaviorEffect(MobEffectCategory pCategory, int pColor) {
        super(pCategory, pColor);
        // ADD_VALUE entries add flat amounts, and ADD_MULTIPLIED_BASE entries add a fraction of
        // the base value, so 0.15 on speed means +15% of base speed. SCALE uses
        // ADD_MULTIPLIED_TOTAL, adding 20% of the final size.
        this.addAttributeModifier(Attributes.ATTACK_DAMAGE, LUNATIC_BEHAVIOR,
                3, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(Attributes.ATTACK_KNOCKBACK, LUNATIC_BEHAVIOR,
                0.5, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(Attributes.ARMOR, LUNATIC_BEHAVIOR,
                4, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(Attributes.KNOCKBACK_RESISTANCE, LUNATIC_BEHAVIOR,
                0.2D, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(Attributes.MOVEMENT_SPEED, LUNATIC_BEHAVIOR,
                0.15D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        this.addAttributeModifier(NeoForgeMod.SWIM_SPEED, LUNATIC_BEHAVIOR,
                0.15D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        this.addAttributeModifier(Attributes.STEP_HEIGHT, LUNATIC_BEHAVIOR,
                0.5D, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(Attributes.ENTITY_INTERACTION_RANGE, LUNATIC_BEHAVIOR,
                0.5D, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(Attributes.BLOCK_INTERACTION_RANGE, LUNATIC_BEHAVIOR,
                0.5D, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(Attributes.SCALE, LUNATIC_BEHAVIOR,
                0.2D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    public boolean applyEffectTick(LivingEntity pLivingEntity, int pAmplifier) {
        if(pLivingEntity instanceof Player player) {
            if(!pLivingEntity.level().isClientSide) {
                // Food grows with level: amplifier 0 restores 1 hunger point and amplifier 2
                // restores 3, each with a 0.3 saturation modifier.
                player.getFoodData().eat(pAmplifier + 1, 0.3F);
            }
        }
        if(pLivingEntity.getHealth() < pLivingEntity.getMaxHealth()) {
            // The heal is 0.5 + 0.5 × amplifier, so amplifier 2 heals 1.5 HP each second. It is
            // skipped at full health.
            pLivingEntity.heal(0.5F + 0.5F * pAmplifier);
        }
        return true;
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return duration % 20 == 0;
    }

    static {
        // The static block sets the id during class initialisation, before any constructor call
        // registers modifiers with it.
        LUNATIC_BEHAVIOR = ResourceLocation.fromNamespaceAndPath("valrolix", "lunatic_behavior");
    }
}
