// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.block;

import io.github.manasmods.tensura.registry.TensuraRegistration;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Tensura's blocks (tensura:<name>), each with its block item under the same name. */
public final class TensuraBlocks {
    private TensuraBlocks() {}

    public static final DeferredHolder<Block, Block> RAW_SILVER_BLOCK = block("raw_silver_block", 5.0F);
    public static final DeferredHolder<Block, Block> SILVER_BLOCK = block("silver_block", 5.0F);
    public static final DeferredHolder<Block, Block> MAGIC_ORE_BLOCK = block("magic_ore_block", 5.0F);
    public static final DeferredHolder<Block, Block> LOW_MAGISTEEL_BLOCK = block("low_magisteel_block", 6.0F);
    public static final DeferredHolder<Block, Block> HIGH_MAGISTEEL_BLOCK = block("high_magisteel_block", 7.0F);
    public static final DeferredHolder<Block, Block> PURE_MAGISTEEL_BLOCK = block("pure_magisteel_block", 8.0F);
    public static final DeferredHolder<Block, Block> MITHRIL_BLOCK = block("mithril_block", 9.0F);
    public static final DeferredHolder<Block, Block> ORICHALCUM_BLOCK = block("orichalcum_block", 10.0F);
    public static final DeferredHolder<Block, Block> ADAMANTITE_BLOCK = block("adamantite_block", 12.0F);
    public static final DeferredHolder<Block, Block> HIHIIROKANE_BLOCK = block("hihiirokane_block", 15.0F);
    public static final DeferredHolder<Block, Block> LOW_QUALITY_MAGIC_CRYSTAL_BLOCK = block("low_quality_magic_crystal_block", 3.0F);
    public static final DeferredHolder<Block, Block> MEDIUM_QUALITY_MAGIC_CRYSTAL_BLOCK = block("medium_quality_magic_crystal_block", 3.5F);
    public static final DeferredHolder<Block, Block> HIGH_QUALITY_MAGIC_CRYSTAL_BLOCK = block("high_quality_magic_crystal_block", 4.0F);

    private static DeferredHolder<Block, Block> block(String name, float strength) {
        DeferredHolder<Block, Block> block = TensuraRegistration.register(BuiltInRegistries.BLOCK, name,
                () -> new Block(BlockBehaviour.Properties.of().strength(strength, 6.0F).requiresCorrectToolForDrops()));
        TensuraRegistration.register(BuiltInRegistries.ITEM, name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }
}
