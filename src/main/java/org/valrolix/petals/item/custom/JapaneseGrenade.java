package org.valrolix.petals.item.custom;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.valrolix.petals.entity.projectile.JapaneseGrenadeProjectile;

/**
 * Hand grenade created by the Immortal Soldier skills. Right-click throws one grenade along the
 * player's aim; it explodes where it lands.
 */
public class JapaneseGrenade extends Item {
    /**
     * Same throw speed and spread as the Hiroshi Funasaka otherworlder's grenades.
     */
    private static final float THROW_SPEED = 1.2f;
    private static final float THROW_SPREAD = 0.5f;

    public JapaneseGrenade(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server spawns the projectile. Both sides shrink the stack so the count stays in
        // step.
        if (!level.isClientSide) {
            JapaneseGrenadeProjectile grenade = new JapaneseGrenadeProjectile(level, player);
            grenade.setPos(player.getX(), player.getEyeY() - 0.1, player.getZ());
            grenade.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, THROW_SPEED, THROW_SPREAD);
            level.addFreshEntity(grenade);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.SNOWBALL_THROW, SoundSource.PLAYERS, 0.8f, 0.8f);
        }
        stack.shrink(1);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
