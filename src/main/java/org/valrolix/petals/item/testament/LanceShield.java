package org.valrolix.petals.item.testament;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.valrolix.petals.registry.item.ReincarnationToolItems;

/**
 * Lance Shield — a lance paired with a companion shield.
 * Raising it slows the holder while it is held up.
 */
public class LanceShield extends TestamentWeaponItem {

    public LanceShield() {
        super(6, -2.8f, 500, "tooltip.valrolix.testament.lance_shield");
    }

    @Override
    public String getWeaponKey() { return "lance_shield"; }

    /**
     * When picked up, place a Lance Shield (shield item) in the offhand.
     */
    public static void onPickup(Player player) {
        // Only give shield if offhand is empty
        if (player.getOffhandItem().isEmpty()) {
            // This gives a separate shield item, not a copy of the lance. Like the Dagger, it is
            // flagged with TestamentCompanion.
            ItemStack shield = new ItemStack(
                ReincarnationToolItems.SHIELD_TESTAMENT_LANCE_SHIELD.get()
            );
            CustomData.update(
                DataComponents.CUSTOM_DATA,
                shield, t -> t.putBoolean("TestamentCompanion", true));
            player.setItemInHand(InteractionHand.OFF_HAND, shield);
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Right-click raises the lance shield
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.BLOCK; }
    /**
     * 72000 ticks is one hour, so the shield stays raised until it is released.
     */
    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public void onUseTick(Level level, LivingEntity holder, ItemStack stack, int remainingUseTicks) {
        // Slowness is re-applied every 5 ticks for 10 ticks, so it never lapses while raised and
        // wears off within 10 ticks of lowering.
        if (!level.isClientSide && remainingUseTicks % 5 == 0 && holder instanceof Player player)
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 0, false, false));
    }
}
