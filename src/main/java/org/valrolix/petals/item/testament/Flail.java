/*
 * Flail weapon. Each hit adds the mod's armour debuff effect to the target for 60 ticks at
 * amplifier 0, then falls through to the shared weapon hit logic.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.registry.effect.PetalsEffects;

public class Flail extends TestamentWeaponItem {

    public Flail() {
        super(5, -2.4f, 380, "tooltip.valrolix.testament.flail");
    }

    @Override
    public String getWeaponKey() { return "flail"; }
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Apply the armour debuff for 60 ticks
        target.addEffect(new MobEffectInstance(
                PetalsEffects.ARMOR_DEBUFF,
                60, 0, false, true));
        // The debuff is applied before the parent runs, so it does not depend on what the parent
        // returns.
        return super.hurtEnemy(stack, target, attacker);
    }
}
