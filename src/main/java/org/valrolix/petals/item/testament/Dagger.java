/*
 * Dagger weapon. Every hit adds a short Bleed effect to the target before the shared weapon
 * behaviour runs. A static pickup hook can fill an empty off-hand with a second dagger that is
 * flagged as a companion.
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

/**
 * Dagger — dual-wieldable fast blade with bleed.
 */
public class Dagger extends TestamentWeaponItem {

    public Dagger() {
        super(1, -1.4f, 200, "tooltip.valrolix.testament.dagger");
    }

    @Override
    public String getWeaponKey() { return "dagger"; }
    /**
     * Bleed lasts 40 ticks at amplifier 0. It is added before delegating to the parent, so it
     * applies whatever the parent returns.
     */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Apply Bleed effect (40 ticks = 2 seconds, amplifier 0)
        target.addEffect(new MobEffectInstance(
                PetalsEffects.BLEED,
                40, 0, false, true));
        return super.hurtEnemy(stack, target, attacker);
    }

    // Dual wield: puts a companion dagger in the off-hand if it is empty
    public static void onPickup(Player player) {
        // Only an empty off-hand is filled. An occupied off-hand is left untouched, so once a
        // companion is in place, later calls do nothing.
        if (player.getOffhandItem().isEmpty()) {
            ItemStack offDagger = PetalsWeapons.createStack("dagger");
            // Marks the off-hand copy with a TestamentCompanion boolean in its custom data, which
            // is the only thing that sets it apart from a normal dagger stack.
            CustomData.update(
                DataComponents.CUSTOM_DATA,
                offDagger, t -> t.putBoolean("TestamentCompanion", true));
            player.setItemInHand(InteractionHand.OFF_HAND, offDagger);
        }
    }
}
