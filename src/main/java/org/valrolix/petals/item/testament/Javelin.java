/*
 * Throwable weapon. On the server, right-click reads a weapon key and a lifetime from the stack's
 * custom data, falling back to fixed defaults. It then spawns a javelin projectile carrying both
 * values, uses up one item, and plays a throw sound. On both sides it starts a 40-tick cooldown.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.valrolix.petals.entity.projectile.JavelinProjectile;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

/**
 * Javelin — right-click to throw.
 * The projectile carries the weapon key and the remaining lifetime stored on the stack.
 */
public class Javelin extends TestamentWeaponItem {

    public Javelin() {
        super(5, -2.8f, 300, "tooltip.valrolix.testament.javelin");
    }

    @Override
    public String getWeaponKey() { return "javelin"; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server builds the projectile and changes the stack. The client reaches the
        // cooldown and return lines alone.
        if (!level.isClientSide && level instanceof ServerLevel serverLevel) {
            // Defaults used when the stack has no custom data or lacks either key. Each key is
            // checked on its own, so one can be present without the other.
            String weaponKey = "javelin";
            int lifetime = 2400;
            CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
            if (cd != null) {
                CompoundTag tag = cd.getUnsafe();
                if (tag.contains("TestamentWeaponKey")) {
                    weaponKey = tag.getString("TestamentWeaponKey");
                }
                if (tag.contains("TestamentLifetimeRemaining")) {
                    lifetime = tag.getInt("TestamentLifetimeRemaining");
                }
            }
            JavelinProjectile proj =
                new JavelinProjectile(
                    (EntityType) PetalsEntityTypes.JAVELIN_PROJECTILE.get(), serverLevel, player, weaponKey, lifetime);
            serverLevel.addFreshEntity(proj);
            // Takes one item from the held stack, so the thrown javelin leaves the hand.
            stack.shrink(1);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.TRIDENT_THROW, SoundSource.PLAYERS, 1f, 0.9f);
        }
        // Applied on both sides, whether or not a throw happened.
        player.getCooldowns().addCooldown(this, 40);
        // Reports success on the client and consume on the server, so the hand swing shows without
        // repeating server work.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
