/*
 * Defines the hammer half of a two-form item pair. A hammer stack and a GrandSilverShieldItem
 * stack carry the same power and owner components, and each form rebuilds the other when swapped.
 * create derives the hammer's attack modifiers from power and stores them on the stack, so its
 * stats travel with the stack rather than the item. Right-clicking in the main hand as the owner
 * replaces the hammer with a shield and starts blocking, and the shield turns back into a hammer
 * on release.
 */
package org.valrolix.petals.item.custom;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

import org.valrolix.petals.registry.item.GrandSilverItems;
import org.valrolix.petals.registry.item.PetalsDataComponents;

public class GrandSilverHammerItem extends Item {

    /**
     * The ids are fixed, so every rebuilt hammer gets the same modifier ids.
     */
    private static final ResourceLocation DAMAGE_ID = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon", "grand_silver_hammer_damage");
    private static final ResourceLocation SPEED_ID = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon", "grand_silver_hammer_speed");

    public GrandSilverHammerItem() {
        super(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1));
    }

    public static ItemStack create(double power, UUID owner) {
        ItemStack stack = new ItemStack(GrandSilverItems.GRAND_SILVER_HAMMER.get());
        stack.set(PetalsDataComponents.GRAND_SILVER_POWER.get(), power);
        stack.set(PetalsDataComponents.GRAND_SILVER_OWNER.get(), owner);
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        // Damage grows linearly with power; for example, power 10 gives 5.0 + 12.0 = 17.0 added
        // attack damage, and power 0 still gives 5.0.
        double damageBonus = 5.0 + power * 1.2;
        builder.add(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(DAMAGE_ID, damageBonus, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        // Speed is a flat -3.0 whatever the power.
        builder.add(Attributes.ATTACK_SPEED,
                new AttributeModifier(SPEED_ID, -3.0, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        // Replaces the stack's whole ATTRIBUTE_MODIFIERS component, so these two main-hand
        // modifiers are its only ones.
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, builder.build());
        return stack;
    }

    public static double getPower(ItemStack stack) {
        Double power = stack.get(PetalsDataComponents.GRAND_SILVER_POWER.get());
        // A stack without the power component reads as 0.0.
        return power != null ? power : 0.0;
    }

    public static UUID getOwner(ItemStack stack) {
        return stack.get(PetalsDataComponents.GRAND_SILVER_OWNER.get());
    }

    public static boolean isOwnedBy(ItemStack stack, Player player) {
        UUID owner = getOwner(stack);
        return owner != null && owner.equals(player.getUUID());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Only the owner can transform the hammer, and only from the main hand.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.pass(player.getItemInHand(hand));
        }
        ItemStack current = player.getItemInHand(hand);
        // Non-owners, including anyone holding a stack with no owner component, get PASS and the
        // hammer stays a hammer.
        if (!isOwnedBy(current, player)) {
            return InteractionResultHolder.pass(current);
        }

        // Power comes from the hammer and the owner from the player, who matches the stored owner
        // at this point.
        ItemStack shieldStack = GrandSilverShieldItem.create(getPower(current), player.getUUID());
        // The swap must come before startUsingItem so the use begins on the shield stack rather
        // than the old hammer.
        player.setItemInHand(hand, shieldStack);
        // Swap to the shield with the same power and owner, and start blocking right away.
        player.startUsingItem(hand);
        // Returns the new shield stack so the hand keeps the shield, not the replaced hammer.
        return InteractionResultHolder.consume(shieldStack);
    }
}
