package org.valrolix.petals.item.testament;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.valrolix.petals.entity.projectile.FireBoltProjectile;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

/**
 * Five Fire Lance — a lance with five fire tubes. Right-click fires one FireBoltProjectile from
 * each tube along the holder's aim.
 */
public class FiveFireLance extends TestamentWeaponItem {

    /**
     * {right, up} offsets from the eye, one per tube: the centre and four around it.
     */
    private static final float[][] TUBE_OFFSETS = {
            {0.0f, 0.0f}, {-0.3f, 0.0f}, {0.3f, 0.0f}, {0.0f, 0.3f}, {0.0f, -0.3f}
    };
    /**
     * 60 ticks = 3 s between volleys.
     */
    private static final int VOLLEY_COOLDOWN = 60;

    public FiveFireLance() {
        super(4, -2.8f, 300, "tooltip.valrolix.testament.five_fire_lance");
    }

    @Override
    public String getWeaponKey() { return "five_fire_lance"; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Bolts are created only on the server; clients see them once the entities are synced.
        if (!level.isClientSide) {
            for (float[] offset : TUBE_OFFSETS) {
                FireBoltProjectile bolt = new FireBoltProjectile(
                        PetalsEntityTypes.FIRE_BOLT.get(), level, player, offset[0], offset[1]);
                level.addFreshEntity(bolt);
            }
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1.0f, 0.8f);
        }
        // Applied on both sides, so the client shows the cooldown at once.
        player.getCooldowns().addCooldown(this, VOLLEY_COOLDOWN);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
