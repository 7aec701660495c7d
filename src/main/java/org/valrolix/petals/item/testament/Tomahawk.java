/*
 * Implements a throwable testament weapon: using it on the server spawns a TomahawkProjectile
 * owned by the player, removes one item from the held stack and plays a throw sound. The
 * projectile receives a weapon key and a lifetime of 2400 ticks, with the key read from the
 * stack's TestamentWeaponKey custom data when present and tomahawk otherwise.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.valrolix.petals.entity.projectile.TomahawkProjectile;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

public class Tomahawk extends TestamentWeaponItem {

    public Tomahawk() {
        super(5, -2.8f, 250, "tooltip.valrolix.testament.tomahawk");
    }

    @Override
    public String getWeaponKey() {
        return "tomahawk";
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            String weaponKey = "tomahawk";
            int remainingLifetime = 2400;
            // Missing custom data or a missing key leaves the default in place, so a plain stack
            // is thrown as tomahawk.
            CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
            if (cd != null) {
                CompoundTag tag = cd.getUnsafe();
                if (tag.contains("TestamentWeaponKey")) {
                    weaponKey = tag.getString("TestamentWeaponKey");
                }
            }
            TomahawkProjectile projectile = new TomahawkProjectile(
                    (EntityType) PetalsEntityTypes.TOMAHAWK_PROJECTILE.get(),
                    level, player, weaponKey, remainingLifetime);
            level.addFreshEntity(projectile);
            // The shrink comes after the spawn, so the stack returned below can be empty when a
            // single item was thrown.
            stack.shrink(1);
            // A null player here means no one is excluded from hearing the sound, the thrower
            // included.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.TRIDENT_THROW, SoundSource.PLAYERS, 1.0f, 1.2f);
        }
        player.getCooldowns().addCooldown(this, 40);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
