/*
 * Checks the blood fluid in the live server level. Both tests place blood source blocks near a new
 * player, advance the game with TestHost.tick and read fluid states or entity motion at chosen
 * spots. The first test pins how fast blood spreads and how far. It also checks that flowing blood
 * between two sources stays flowing, and that the flow dries up once the sources are removed. The
 * second test fills a 5 by 5 pool and checks that fire goes out and how a leech and an armor stand
 * move inside it. Each test clears the ground in a finally block.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.entity.skill.BloodLeechEntity;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.fluid.PetalsFluids;

/** Job 122: blood spreads every 5 ticks without making new sources, puts out fire, and leeches move in it as on land. */
class BloodFluidTest {
    /**
     * Every read goes through the level returned by Support.level(), the same level the tests
     * write to.
     */
    private static FluidState fluid(BlockPos pos) {
        return Support.level().getFluidState(pos);
    }

    /**
     * Sets a (2 * radius + 1) square of positions to air on centre's height only, so radius 9
     * covers 19 by 19 blocks; nothing above or below is touched.
     */
    private static void clear(BlockPos centre, int radius) {
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++)
                Support.level().setBlockAndUpdate(centre.offset(dx, 0, dz), Blocks.AIR.defaultBlockState());
    }

    @Test
    void bloodSpreadsEveryFiveTicksAndMakesNoNewSource() {
        ServerPlayer player = TestHost.newPlayer();
        // a lies three blocks along +z from the player at foot height, and b lies two blocks east
        // of a, so exactly one block separates the two sources.
        BlockPos a = player.blockPosition().offset(0, 0, 3);
        BlockPos b = a.offset(2, 0, 0);
        try {
            Support.level().setBlockAndUpdate(a, PetalsFluids.BLOOD_BLOCK.get().defaultBlockState()); // as Blood Flood lays it
            Support.level().setBlockAndUpdate(b, PetalsFluids.BLOOD_BLOCK.get().defaultBlockState());
            // Four ticks must leave the neighbour dry and the fifth must fill it, which pins the
            // spread delay at exactly 5 ticks.
            TestHost.tick(4);
            assertTrue(fluid(a.north()).isEmpty(), "not before 5 ticks");
            TestHost.tick(1);
            assertTrue(fluid(a.north()).is(PetalsFluids.BLOOD_FLOWING.get()));
            // Flowing amounts count down from a source: the first block out holds 7, and after one
            // more 5-tick step the next block holds 6.
            assertEquals(7, fluid(a.north()).getAmount());
            TestHost.tick(5);
            assertEquals(6, fluid(a.north(2)).getAmount(), "one level less per block");
            assertEquals(0.35F, fluid(a.north()).getHeight(Support.level(), a.north()), 1e-6F);
            TestHost.tick(30);
            // a.relative(EAST) is the single block between the two sources, the spot where a
            // water-like rule would turn flow into a new source.
            FluidState between = fluid(a.relative(Direction.EAST));
            assertTrue(between.is(PetalsFluids.BLOOD_FLOWING.get()), "between two sources it stays flowing");
            assertFalse(between.isSource());

            // Without its source the flowing blood dries up.
            Support.level().setBlockAndUpdate(a, Blocks.AIR.defaultBlockState());
            Support.level().setBlockAndUpdate(b, Blocks.AIR.defaultBlockState());
            // Sixty ticks give twelve 5-tick steps for the flow to recede once both sources are
            // air.
            TestHost.tick(60);
            assertTrue(fluid(a.north()).isEmpty());
        } finally {
            // Runs even when an assertion fails; radius 9 around a also covers b, which is only
            // two blocks away.
            clear(a, 9);
        }
    }

    @Test
    void bloodPutsOutFireAndLeechesMoveInItAsOnLand() {
        ServerPlayer player = TestHost.newPlayer();
        BlockPos pos = player.blockPosition().offset(0, 0, 4);
        try {
            // Source blocks fill the 5 by 5 square centred on pos, so every entity spawned below
            // stands inside blood.
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++)
                    Support.level().setBlockAndUpdate(pos.offset(dx, 0, dz), PetalsFluids.BLOOD_BLOCK.get().defaultBlockState());
            // x + 0.5 and z - 1.5 put the stand at the centre of pos.offset(0, 0, -2), a corner
            // row of the pool but still inside it.
            ArmorStand burning = Support.spawn(new ArmorStand(EntityType.ARMOR_STAND, Support.level()),
                    pos.getX() + 0.5, pos.getY(), pos.getZ() - 1.5);
            // One hundred fire ticks would outlast the test, so isOnFire being false after a
            // single tick means the blood put the fire out.
            burning.setRemainingFireTicks(100);
            TestHost.tick(1);
            assertFalse(burning.isOnFire());

            // Both start just above the floor, inside the blood layer: the leech falls as on land, the stand sinks slowly.
            BloodLeechEntity leech = Support.spawn(new BloodLeechEntity(PetalsEntityTypes.BLOOD_LEECH.get(), Support.level()),
                    pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5);
            ArmorStand stand = Support.spawn(new ArmorStand(EntityType.ARMOR_STAND, Support.level()),
                    pos.getX() - 1.5, pos.getY() + 0.2, pos.getZ() + 0.5);
            TestHost.tick(1);
            // One tick of free fall in vanilla gives (0 - 0.08) * 0.98 = -0.0784, so below -0.07
            // means undamped gravity, while above -0.01 means the stand is slowed by drag.
            assertTrue(leech.getDeltaMovement().y < -0.07, "full gravity: " + leech.getDeltaMovement().y);
            assertTrue(stand.getDeltaMovement().y > -0.01, "liquid drag: " + stand.getDeltaMovement().y);
            leech.discard();
            burning.discard();
            stand.discard();
        } finally {
            clear(pos, 9);
        }
    }
}
