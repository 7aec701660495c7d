/*
 * Places the corrupted block as a player would, by using its item on the top face of the block
 * beside the player's feet. It then rewrites the block's CORRUPTION stage with setBlockAndUpdate.
 * After each change, restingHeight drops an armor stand onto the block and measures where it
 * settles. The test therefore checks the collision shape for each stage, not how the block is
 * drawn. The finally block puts air back at the placed position.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.block.CorruptedBlock;
import org.valrolix.petals.registry.block.PetalsBlocks;

/** Job 121: the corrupted block is full, half and quarter high by corruption stage, and so is what stands on it. */
class CorruptedBlockTest {
    /** Where a body dropped onto the block comes to rest. */
    private static double restingHeight(BlockPos pos) {
        // Spawned two blocks above the block's base, so the stand starts in open air and falls
        // onto the top surface.
        ArmorStand body = Support.spawn(new ArmorStand(EntityType.ARMOR_STAND, Support.level()),
                pos.getX() + 0.5, pos.getY() + 2, pos.getZ() + 0.5);
        // The 30-tick wait lets the stand land and stop before its y is read.
        TestHost.tick(30);
        double y = body.getY();
        body.discard();
        // Measured from the block's base: a full block gives 1.0, stage 2 gives 0.5 and stage 3
        // gives 0.25.
        return y - pos.getY();
    }

    @Test
    void corruptionStageSetsTheShapeEntitiesStandOn() {
        ServerPlayer player = TestHost.newPlayer();
        BlockPos floor = player.blockPosition().offset(2, -1, 0);
        Support.hold(player, new ItemStack(PetalsBlocks.CORRUPTED_BLOCK_ITEM.get()));
        // Clicking the top face of floor at its centre makes the placement land at floor.above(),
        // which is the pos checked below.
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(floor).add(0, 0.5, 0), Direction.UP, floor, false));
        BlockPos pos = floor.above();
        try {
            BlockState placed = Support.level().getBlockState(pos);
            assertTrue(placed.is(PetalsBlocks.CORRUPTED_BLOCK.get()));
            // A freshly placed block must start at stage 1.
            assertEquals(1, placed.getValue(CorruptedBlock.CORRUPTION));
            assertEquals(1.0, restingHeight(pos), 1e-6);

            // placed is the stage-1 state captured earlier, so each setValue changes only
            // CORRUPTION and leaves every other property as placement set it.
            Support.level().setBlockAndUpdate(pos, placed.setValue(CorruptedBlock.CORRUPTION, 2));
            assertEquals(0.5, restingHeight(pos), 1e-6);
            Support.level().setBlockAndUpdate(pos, placed.setValue(CorruptedBlock.CORRUPTION, 3));
            assertEquals(0.25, restingHeight(pos), 1e-6);
        } finally {
            Support.level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
    }
}
