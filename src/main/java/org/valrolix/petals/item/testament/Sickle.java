/*
 * Sickle weapon that makes every hit bleed. Through onPickup, it can also fill an empty off-hand
 * with a second sickle marked as a testament companion.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.valrolix.petals.registry.PetalsWeapons;
import org.valrolix.petals.registry.effect.PetalsEffects;

public class Sickle extends TestamentWeaponItem {

    public Sickle() {
        super(3, -1.9f, 280, "tooltip.valrolix.testament.sickle");
    }

    @Override
    public String getWeaponKey() { return "sickle"; }

    /**
     * Applies Bleed for 60 ticks (3 sec) on every hit.
     */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // 60 ticks at amplifier 0, the same bleed the Morningstar applies.
        target.addEffect(new MobEffectInstance(
                PetalsEffects.BLEED, 60, 0, false, true));
        return super.hurtEnemy(stack, target, attacker);
    }

    /**
     * Equips the off-hand SICKLE companion if the off-hand is empty.
     */
    public static void onPickup(Player player) {
        // An occupied off-hand is left untouched, so nothing the player already holds is replaced
        // or lost.
        if (player.getOffhandItem().isEmpty()) {
            ItemStack offhandSickle = PetalsWeapons.createStack("sickle");
            // Mark it as a testament companion
            CustomData.update(DataComponents.CUSTOM_DATA, offhandSickle, t -> t.putBoolean("TestamentCompanion", true));
            player.setItemInHand(InteractionHand.OFF_HAND, offhandSickle);
        }
    }
}
