package org.valrolix.petals.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Ticks magic-typed damage once per second: 4 HP at amplifier 0, plus 0.5 HP per further amplifier level.
 */
public class BleedEffect extends MobEffect {

    public BleedEffect() {
        super(MobEffectCategory.HARMFUL, 0xAA0000);
    }

    @Override
    public boolean applyEffectTick(final LivingEntity entity, final int amplifier) {
        // Damage is dealt only on the server. The client just returns true so the effect is kept.
        if (!entity.level().isClientSide) {
            final float damage = 4.0F + amplifier * 0.5F; // 4 / 4.5 / 5
            entity.hurt(entity.damageSources().magic(), damage);
        }
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(final int duration, final int amplifier) {
        // Fires when the remaining duration is a multiple of 20 ticks.
        return duration % 20 == 0; // once per second
    }

    @Override
    public boolean isInstantenous() {
        return false;
    }
}
