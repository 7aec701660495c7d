/*
 * Defines the shield half of the Grand Silver pair. It carries the same power and owner components
 * as the hammer and blocks like a standard shield while in use. On release it replaces itself in
 * the hand with a hammer rebuilt from those components. Because the hammer's attack modifiers are
 * derived inside its own create, power is the only stat kept across swaps.
 */
package org.valrolix.petals.item.custom;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

import org.valrolix.petals.registry.item.GrandSilverItems;
import org.valrolix.petals.registry.item.PetalsDataComponents;

public class GrandSilverShieldItem extends Item {

    public GrandSilverShieldItem() {
        super(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1));
    }

    public static ItemStack create(double power, UUID owner) {
        ItemStack stack = new ItemStack(GrandSilverItems.GRAND_SILVER_SHIELD.get());
        stack.set(PetalsDataComponents.GRAND_SILVER_POWER.get(), power);
        stack.set(PetalsDataComponents.GRAND_SILVER_OWNER.get(), owner);
        return stack;
    }

    public static double getPower(ItemStack stack) {
        Double power = stack.get(PetalsDataComponents.GRAND_SILVER_POWER.get());
        // A stack without the power component reads as 0.0, which the rebuilt hammer turns into a
        // 5.0 damage bonus.
        return power != null ? power : 0.0;
    }

    public static UUID getOwner(ItemStack stack) {
        return stack.get(PetalsDataComponents.GRAND_SILVER_OWNER.get());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Any player can start blocking from either hand; unlike the hammer, there is no owner or
        // hand check.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 72000 ticks is an hour of game time, so blocking in practice lasts until the player lets
        // go.
        return 72000;
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) {
        // Reporting the default shield abilities is what lets the game treat this item as a
        // blocking shield while it is in use.
        return ItemAbilities.DEFAULT_SHIELD_ACTIONS.contains(itemAbility);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (entity instanceof Player player) {
            // Letting go always turns the shield back into a hammer, carrying over the stored
            // power and owner.
            ItemStack hammerStack = GrandSilverHammerItem.create(getPower(stack), getOwner(stack));
            // The hammer goes into the hand reported as in use, the one that was blocking.
            player.setItemInHand(player.getUsedItemHand(), hammerStack);
        }
    }
}
