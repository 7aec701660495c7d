/*
 * Morningstar weapon that puts an armour debuff and bleeding on the target with every melee hit,
 * then defers to the shared testament hit handling.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.registry.effect.PetalsEffects;

public class Morningstar extends TestamentWeaponItem {

    public Morningstar() {
        super(6, -2.6f, 450, "tooltip.valrolix.testament.morningstar");
    }

    @Override
    public String getWeaponKey() { return "morningstar"; }

    /** Applies Armor Debuff and Bleed on every hit. */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The armour debuff lasts 80 ticks at amplifier 1, which is level II. Each hit applies it
        // again, and its particles stay visible.
        target.addEffect(new MobEffectInstance(PetalsEffects.ARMOR_DEBUFF, 80, 1, false, true));
        target.addEffect(new MobEffectInstance(PetalsEffects.BLEED, 60, 0, false, true));
        return super.hurtEnemy(stack, target, attacker);
    }
}
