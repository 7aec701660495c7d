/*
 * Deals magic damage to its holder once every 20 ticks, and the damage grows with the amplifier.
 * Damage is applied only on the server side.
 */
package org.valrolix.petals.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Ticks magic-typed damage once per second: 3 HP at amplifier 0, plus 0.5 HP per further amplifier level.
 */
public class BloodDiseaseEffect extends MobEffect {

    public BloodDiseaseEffect() {
        super(MobEffectCategory.HARMFUL, 0x6B0F1A);
    }

    @Override
    public boolean applyEffectTick(final LivingEntity entity, final int amplifier) {
        if (!entity.level().isClientSide) {
            final float damage = 3.0F + amplifier * 0.5F; // 3 / 3.5 / 4
            entity.hurt(entity.damageSources().magic(), damage);
        }
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(final int duration, final int amplifier) {
        // Ticks fire when the remaining duration is a multiple of 20. For example, a 50-tick
        // effect hits when 40 and 20 ticks remain.
        return duration % 20 == 0;
    }

    @Override
    public boolean isInstantenous() {
        return false;
    }
}
