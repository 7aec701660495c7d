/*
 * Lets a player with an empty main hand and the multitool upgrade mine any block quickly and get
 * pickaxe-grade drops. Three game-bus listeners share the applies check: break speed is raised to
 * at least 18, the harvest check is forced true, and the break itself is replaced by a manual
 * destroy whose drops come from a throwaway pickaxe stack, so no held item takes wear.
 */
package org.valrolix.petals.event;

import io.github.manasmods.tensura.registry.item.TensuraToolItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.valrolix.petals.nobel.NobelCasingData;
import org.valrolix.petals.nobel.NobelUpgrade;

/**
 * {@link NobelUpgrade#MULTITOOL}: with an empty main hand, raise the block-break speed,
 * allow harvesting every block, and compute the drops as if a freshly-created
 * Hihiiro-kane pickaxe were used, without touching the player's inventory or durability.
 * <p>
 * Bus = GAME (server).
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class NobelMultitoolHandler {

    /** Minimum break speed while the multitool applies. */
    private static final float BREAK_SPEED = 18.0F;

    private static boolean applies(Player player) {
        if (player.getMainHandItem().isEmpty() == false) return false;
        return NobelCasingData.getFrom(player).isUpgradeOwned(NobelUpgrade.MULTITOOL);
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (!applies(event.getEntity())) return;
        // Math.max keeps faster speeds from other sources, so a speed of 4 becomes 18 while 25
        // stays 25.
        event.setNewSpeed(Math.max(event.getNewSpeed(), BREAK_SPEED));
    }

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        if (!applies(event.getEntity())) return;
        event.setCanHarvest(true);
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        if (!applies(player)) return;
        if (player.isCreative()) return;
        // Block.getDrops needs a ServerLevel, so other level types keep the normal break.
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        ItemStack phantomTool = new ItemStack(TensuraToolItems.HIHIIROKANE_PICKAXE.get());
        List<ItemStack> drops = Block.getDrops(state, level, pos, level.getBlockEntity(pos),
                player, phantomTool);

        // Cancelling stops the vanilla break, and destroyBlock with false removes the block
        // without dropping anything, so each drop is spawned exactly once by the loop below.
        event.setCanceled(true);
        level.destroyBlock(pos, false);
        for (ItemStack drop : drops) {
            Block.popResource(level, pos, drop);
        }
    }
}
