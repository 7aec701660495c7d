package org.valrolix.petals.item.testament;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Longbow — hold right-click to draw, release to loose an arrow. It needs no ammunition, and its
 * arrows cannot be picked up.
 */
public class Longbow extends TestamentWeaponItem {

    /**
     * Full draw shoots at this speed, scaled down by a partial draw.
     */
    private static final float MAX_ARROW_SPEED = 3.0f;

    public Longbow() {
        super(2, -2.4f, 384, "tooltip.valrolix.testament.longbow");
    }

    @Override
    public String getWeaponKey() { return "longbow"; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Only starts the draw. The shot happens in releaseUsing.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.BOW; }
    /**
     * A very long maximum hold. The draw time is this value minus the remaining ticks.
     */
    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity holder, int ticksLeft) {
        if (!(holder instanceof Player player) || level.isClientSide) return;
        int ticksDrawn = getUseDuration(stack, holder) - ticksLeft;
        // Vanilla draw curve: 0 at no draw, 1 after 20 ticks. A barely drawn bow shoots nothing.
        float power = BowItem.getPowerForTime(ticksDrawn);
        if (power < 0.1f) return;

        Arrow arrow = new Arrow(level, player, new ItemStack(Items.ARROW), stack);
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        arrow.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, power * MAX_ARROW_SPEED, 1.0f);
        level.addFreshEntity(arrow);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0f, 0.8f + power * 0.4f);
    }
}
