/*
 * Jumonji yari weapon. Each hit adds Bleed to the target for 80 ticks at amplifier 0, twice the
 * dagger's duration, then defers to the shared weapon hit logic.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.registry.effect.PetalsEffects;

public class JumonjiYari extends TestamentWeaponItem {

    public JumonjiYari() {
        super(5, -2.6f, 420, "tooltip.valrolix.testament.jumonji_yari");
    }

    @Override
    public String getWeaponKey() { return "jumonji_yari"; }
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Applied before the parent call, so the effect does not depend on what the parent
        // returns.
        target.addEffect(new MobEffectInstance(
                PetalsEffects.BLEED,
                80, 0, false, true));
        return super.hurtEnemy(stack, target, attacker);
    }
}
