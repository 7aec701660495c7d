// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Told by broadcastChanges which slots and data slots changed. */
public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack);
    void dataChanged(AbstractContainerMenu menu, int index, int value);
}
