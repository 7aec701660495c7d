// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.common;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

/** Host-side hooks that the game code (LootTable, entities) calls into. */
public class CommonHooks {
    /** Runs every loaded global loot modifier over the rolled loot; LootTable.getRandomItems calls this. */
    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (IGlobalLootModifier modifier : LootModifierManager.getLootModifiers().values()) {
            generatedLoot = modifier.apply(generatedLoot, context);
        }
        return generatedLoot;
    }

    /** Posts CropGrowEvent.Pre: GROW forces growth, DO_NOT_GROW prevents it, DEFAULT uses the block's own roll (def). */
    public static boolean canCropGrow(Level level, BlockPos pos, BlockState state, boolean def) {
        CropGrowEvent.Pre event = NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(level, pos, state));
        return event.getResult() == CropGrowEvent.Pre.Result.GROW || (event.getResult() == CropGrowEvent.Pre.Result.DEFAULT && def);
    }

    /** Posts CropGrowEvent.Post after a crop grew (state = the state before growing). */
    public static void fireCropGrowPost(Level level, BlockPos pos, BlockState state) {
        NeoForge.EVENT_BUS.post(new CropGrowEvent.Post(level, pos, state, level.getBlockState(pos)));
    }
}
