/*
 * Rapier with a right-click dash. The server replaces the player's horizontal velocity with a
 * fixed-speed push along their yaw and leaves vertical motion unchanged.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Rapier extends TestamentWeaponItem {

    private static final float DASH_SPEED = 1.2f;
    private static final int DASH_COOLDOWN = 15;

    public Rapier() {
        super(2, -1.8f, 300,
                "tooltip.valrolix.testament.rapier");
    }

    @Override
    public String getWeaponKey() { return "rapier"; }

    /**
     * Thrust dash: sets horizontal velocity in the player's look direction.
     * Server-authoritative: velocity is applied server-side and broadcast.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide) {
            // Yaw 0 yields (0, 1.2) toward +Z, and yaw 90 yields (-1.2, 0). Pitch is ignored, so
            // looking up or down still dashes flat.
            double yawRad = player.getYRot() * Math.PI / 180.0;
            double dx = -Math.sin(yawRad) * DASH_SPEED;
            double dz =  Math.cos(yawRad) * DASH_SPEED;

            Vec3 current = player.getDeltaMovement();
            // Keeping current.y preserves a jump or fall mid-dash. Horizontal momentum is
            // overwritten, not added to.
            player.setDeltaMovement(dx, current.y, dz);
            player.hurtMarked = true; // force client sync

            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.6f, 1.4f);
        }
        // Applied on both sides; 15 ticks allows roughly one dash every 0.75 seconds.
        player.getCooldowns().addCooldown(this, DASH_COOLDOWN);
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
