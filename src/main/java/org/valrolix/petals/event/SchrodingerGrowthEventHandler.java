package org.valrolix.petals.event;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

import org.valrolix.petals.schrodinger.SchrodingerAccess;
import org.valrolix.petals.schrodinger.SchrodingerCategory;

/**
 * GROWTH category handler. Nudges plants to grow off-schedule via
 * {@link CropGrowEvent.Pre} results:
 *
 *   - HIPOKUTE_MUTATION if the block's id contains "hipokute".
 *   - CROP_GROWTH if the block is a CropBlock.
 *   - TREE_GROWTH if the block is a SaplingBlock.
 *
 * Only events still at Result.DEFAULT are handled; forcing GROW skips the
 * normal chance roll. We look around the plant for the nearby Schrodinger
 * player with the highest non-zero percent and roll to grow.
 *
 * The mastery point is awarded only on success.
 */
@EventBusSubscriber
public class SchrodingerGrowthEventHandler {

    private static final double RADIUS = 8.0;

    @SubscribeEvent
    public static void onCropGrowPre(CropGrowEvent.Pre event) {
        // Results already set to GROW or DO_NOT_GROW by others are left untouched.
        if (event.getResult() != CropGrowEvent.Pre.Result.DEFAULT) return;

        BlockState state = event.getState();
        String blockId = BuiltInRegistries.BLOCK
                .getKey(state.getBlock()).toString();

        SchrodingerCategory category;
        // Order matters: a hipokute block that is also a CropBlock uses HIPOKUTE_MUTATION.
        if (blockId.contains("hipokute")) category = SchrodingerCategory.HIPOKUTE_MUTATION;
        else if (state.getBlock() instanceof CropBlock) category = SchrodingerCategory.CROP_GROWTH;
        else if (state.getBlock() instanceof SaplingBlock) category = SchrodingerCategory.TREE_GROWTH;
        else return;

        // Entity search and the random source need a full Level; other level accessors are
        // skipped.
        if (!(event.getLevel() instanceof Level level)) return;
        BlockPos pos = event.getPos();

        // A RADIUS of 8 grows the single-block box by 8 on each side, giving 17×17×17 blocks.
        AABB area = new AABB(pos).inflate(RADIUS);
        float best = 0;
        Player bestPlayer = null;
        SchrodingerAccess bestAccess = null;
        for (Player player : level.getEntitiesOfClass(Player.class, area)) {
            Optional<SchrodingerAccess> accessOpt = SchrodingerAccess.get(player);
            if (accessOpt.isEmpty()) continue;
            float percent = accessOpt.get().getPercent(category);
            // The strict comparison means ties keep the first player found, and a percent of 0 is
            // never chosen.
            if (percent > best) {
                best = percent;
                bestPlayer = player;
                bestAccess = accessOpt.get();
            }
        }
        // With no eligible player nearby, the normal growth roll is untouched.
        if (best <= 0) return;

        // One roll uses only the best percent; other nearby players' percents do not stack.
        if (level.getRandom().nextFloat() < best / 100f) {
            event.setResult(CropGrowEvent.Pre.Result.GROW);
            if (bestAccess != null) bestAccess.addMasteryPoint(bestPlayer);
        }
    }
}
