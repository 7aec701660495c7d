// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.common.ItemAbility;

/** Stack-aware item behaviour NeoForge adds to Item (Item implements this; items override the methods). */
public interface IItemExtension {
    private Item self() { return (Item) this; }

    /** Attribute modifiers of the stack's item (ItemStack asks this). */
    @SuppressWarnings("deprecation")
    default ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) { return self().getDefaultAttributeModifiers(); }

    /** Called when the player drops the stack (Q); false keeps it in the inventory. */
    default boolean onDroppedByPlayer(ItemStack item, Player player) { return true; }

    /** Whether the stack can do the action (e.g. ItemAbilities.SHIELD_BLOCK for blocking). */
    default boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) { return false; }

    /** Whether the stack loses durability when used. */
    default boolean isDamageable(ItemStack stack) { return stack.has(DataComponents.MAX_DAMAGE); }
}
