/*
 * A shield-style item: right-click starts a long hold with the blocking pose, and while the hold
 * lasts the server keeps the holder slowed with a short, repeatedly renewed effect.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Pavois — a tall siege shield. Right-click raises it to block; the holder is slowed while it is
 * held up.
 */
public class Pavois extends TestamentWeaponItem {

    public Pavois() {
        super(3, -3.0f, 600, "tooltip.valrolix.testament.pavois");
    }

    @Override
    public String getWeaponKey() { return "pavois"; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Using only starts the hold; the effect comes from onUseTick on each tick of it.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.BLOCK; }
    /**
     * The hold lasts until release, or at most 72000 ticks.
     */
    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public void onUseTick(Level level, LivingEntity holder, ItemStack stack, int remainingUseTicks) {
        // The 10-tick Slowness I, with no particles or icon, is renewed every 5 ticks, so it never
        // lapses while raised and ends within 10 ticks of lowering.
        if (!level.isClientSide && remainingUseTicks % 5 == 0 && holder instanceof Player player)
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 0, false, false));
    }
}
