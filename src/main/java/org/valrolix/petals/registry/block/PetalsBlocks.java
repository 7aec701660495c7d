/*
 * Registers the corrupted block and its matching block item under the mod's namespace through two
 * deferred registers. register must be given the mod event bus so that both registers bind their
 * holders when registration runs.
 */
package org.valrolix.petals.registry.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valrolix.petals.block.CorruptedBlock;

public class PetalsBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "valrolix_tensura_addon");
    public static final DeferredRegister<Item> BLOCK_ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "valrolix_tensura_addon");

    public static final DeferredHolder<Block, CorruptedBlock> CORRUPTED_BLOCK =
            BLOCKS.register("corrupted_block", CorruptedBlock::new);

    /**
     * CORRUPTED_BLOCK.get() is read inside the supplier, so it resolves only when items register,
     * after blocks are already in their registry.
     */
    public static final DeferredHolder<Item, BlockItem> CORRUPTED_BLOCK_ITEM =
            BLOCK_ITEMS.register("corrupted_block", () -> new BlockItem(CORRUPTED_BLOCK.get(), new Item.Properties()));

    /**
     * Both registers must be attached before registry events fire, or the holders stay unbound.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
        BLOCK_ITEMS.register(eventBus);
    }
}
