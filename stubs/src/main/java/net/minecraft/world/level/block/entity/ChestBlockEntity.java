// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A chest's 27 slots. */
public class ChestBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHEST, pos, state); }

    @Override public int getContainerSize() { return items.getContainerSize(); }
    @Override public ItemStack getItem(int slot) { return items.getItem(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { return items.removeItem(slot, amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return items.removeItemNoUpdate(slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.setItem(slot, stack); }
    @Override public void clearContent() { items.clearContent(); }

    /** Items: the filled slots, each with its Slot number. */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // No CustomName or LootTable is written, unlike Minecraft's chest.
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.getContainerSize(); slot++) {
            if (items.getItem(slot).isEmpty()) continue;
            CompoundTag entry = (CompoundTag) items.getItem(slot).save(registries);
            entry.putByte("Slot", (byte) slot);
            list.add(entry);
        }
        tag.put("Items", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        items.clearContent();
        ListTag list = tag.getList("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Slot numbers are not checked against the 27 slots; Minecraft's loading skips entries
            // whose slot is out of range.
            items.setItem(entry.getByte("Slot") & 255, ItemStack.parseOptional(registries, entry));
        }
    }
}
