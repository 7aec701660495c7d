/*
 * Drives the spatial transference skills end to end: each test gives a player one skill, presses
 * or holds its key in a mode, then checks positions, block states, target cubes, values stored in
 * the skill's tag and the amounts read back after each use. The helpers find the player's own
 * cubes, read the stored waypoint list, look for a carried chest, and snapshot a box of block
 * states so that two snapshots can be compared with equals. The scroll and waypoint tests use the
 * client's own player, because their input passes through the real mouse handler and screens.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;
import net.minecraft.client.gui.components.EditBox;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.screen.WaypointScreen;
import org.valrolix.petals.entity.skill.SpatialTargetCube;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 42: Spatial Transference / Perfect Spatial Transference. */
class SpatialTransferenceTest {
    /**
     * Only cubes owned by this player are counted, so cubes left by other test players nearby do
     * not change the sizes checked. The search box reaches 130 blocks around the player.
     */
    private static List<SpatialTargetCube> cubes(ServerPlayer p) {
        return p.level().getEntitiesOfClass(SpatialTargetCube.class, p.getBoundingBox().inflate(130), c -> c.getOwner() == p);
    }

    private static net.minecraft.nbt.ListTag waypoints(ServerPlayer p) {
        // Type 10 is the NBT compound tag id, so only compound entries are returned. A missing
        // "waypoints" key gives an empty list rather than null.
        return U.inst(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL).getOrCreateTag().getList("waypoints", 10);
    }

    /** The first slot of a chest within two blocks of pos. */
    private static ItemStack chestItemNear(ServerPlayer p, BlockPos pos) {
        // Searches a 5×3×5 box around pos and returns slot 0 of the first chest found in iteration
        // order. The box allows for a carried chest landing a block off the expected spot.
        for (BlockPos at : BlockPos.betweenClosed(pos.offset(-2, -1, -2), pos.offset(2, 1, 2))) {
            if (p.level().getBlockEntity(at) instanceof ChestBlockEntity chest) return chest.getItem(0);
        }
        // With no chest in the box the caller's is(BEEF) check fails instead of throwing.
        return ItemStack.EMPTY;
    }

    /**
     * betweenClosed walks the corners in a fixed order, so two calls over the same box give lists
     * that are equal only if every block state is unchanged.
     */
    private static List<net.minecraft.world.level.block.state.BlockState> blocks(ServerPlayer p, BlockPos from, BlockPos to) {
        List<net.minecraft.world.level.block.state.BlockState> states = new java.util.ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) states.add(p.level().getBlockState(pos));
        return states;
    }

    @Test
    void exchangeSwapsThePlayerWithWhatIsInTheCube() {
        ServerPlayer p = U.player(1000, 0, AllSkills.SPATIAL_TRANSFERENCE_SKILL);
        double x = p.getX(), z = p.getZ();
        Zombie zombie = U.spawn(p, EntityType.ZOMBIE, 0, 0, 10);
        U.lookAt(p, zombie);
        // Holding mode 0 makes a single cube at once. The five ticks let it follow the aim onto
        // the zombie 10 blocks away along z.
        U.hold(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL, 0);
        assertEquals(1, cubes(p).size());
        TestHost.tick(5);
        SpatialTargetCube cube = cubes(p).get(0);
        assertEquals(2.0F, cube.getCubeSize());
        assertEquals(z + 10, cube.getZ(), 1.0, "the cube follows the aim onto the zombie");
        // The release performs the swap. The player ends about 10 blocks further along z, and the
        // zombie ends at the player's old x and z, both within one block. The start of 1000 ending
        // at 700 puts one exchange at 300, and the cube is gone afterwards.
        U.release(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL, 0);
        assertEquals(z + 10, p.getZ(), 1.0);
        assertEquals(z, zombie.getZ(), 1.0, "the zombie is moved back to where the player stood");
        assertEquals(x, zombie.getX(), 1.0);
        assertEquals(700, U.mp(p), 1e-6);
        assertTrue(cubes(p).isEmpty());
    }

    @Test
    void aggressiveTransferHurtsWhatIsInTheCubeThenCoolsDown() {
        ServerPlayer p = U.player(1000, 0, AllSkills.SPATIAL_TRANSFERENCE_SKILL);
        Zombie zombie = U.spawn(p, EntityType.ZOMBIE, 0, 0, 6);
        U.lookAt(p, zombie);
        // A mode 1 press hits the zombie 6 blocks away at once for 5 damage before armor. The
        // start of 1000 ending at 600 puts this at 400.
        U.press(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL, 1);
        float hit = zombie.getHealth();
        assertEquals(5, zombie.getMaxHealth() - hit, 0.1, "5 before the zombie's armor");
        assertEquals(600, U.mp(p), 1e-6);
        assertTrue(U.inst(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL).onCoolDown(1));
        U.press(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL, 1);
        assertTrue(zombie.getHealth() >= hit, "still cooling down");
        // The 11 ticks and then 190 ticks add up to 201, just past 200 ticks, which is 10 seconds
        // at 20 ticks per second. The press at 11 ticks must still do nothing, and the one at 201
        // must hit.
        TestHost.tick(11);
        U.press(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL, 1);
        assertTrue(zombie.getHealth() >= hit, "the cooldown is 10 seconds, not 10 ticks");
        TestHost.tick(190);
        U.press(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL, 1);
        assertTrue(zombie.getHealth() < hit - 4, "the cooldown runs out within 10 seconds");
        hit = zombie.getHealth();

        // 399 is one below the 400 a mode 1 use took above. After another 200 ticks clears the
        // cooldown, the press must be refused with a no_mp action-bar key and leave no cube.
        U.setMp(p, 399);
        TestHost.tick(200);
        U.press(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL, 1);
        assertTrue(zombie.getHealth() >= hit, "not enough magicules");
        assertTrue(p.getActionBarMessages().stream().anyMatch(m -> m.getString().contains("no_mp")));
        assertTrue(cubes(p).isEmpty());
    }

    @Test
    void masteredExchangeWithBlockSwapOnCarriesTheGroundAlong() {
        ServerPlayer p = U.player(1000, 0, AllSkills.SPATIAL_TRANSFERENCE_SKILL);
        U.master(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL);
        // Once mastered, a shifted mode 0 press only switches block swapping on and makes no cube.
        p.setShiftKeyDown(true);
        U.press(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL, 0);
        assertTrue(cubes(p).isEmpty(), "a shift press only switches block swapping");
        p.setShiftKeyDown(false);
        // Places a gold block under the feet and a chest east of it with beef in slot 0, so the
        // test can see whether the ground is carried.
        var origin = p.blockPosition().below();
        p.level().setBlockAndUpdate(origin, net.minecraft.world.level.block.Blocks.GOLD_BLOCK.defaultBlockState());
        p.level().setBlockAndUpdate(origin.east(), net.minecraft.world.level.block.Blocks.CHEST.defaultBlockState());
        ((ChestBlockEntity) p.level().getBlockEntity(origin.east())).setItem(0, new ItemStack(Items.BEEF));
        U.lookAt(p, p.getX(), 63.9, p.getZ() + 8);
        U.press(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL, 0);
        // 1000 falling to 850 is 150, half of the 300 an unmastered exchange took in the first
        // test.
        assertEquals(850, U.mp(p), 1e-6, "half cost once mastered");
        assertFalse(p.level().getBlockState(origin).is(net.minecraft.world.level.block.Blocks.GOLD_BLOCK));
        // Swap centres are floored coordinates, so the carried gold block is searched for in a
        // 3×3×3 box around the new block under the feet rather than at one exact spot.
        BlockPos under = p.blockPosition().below();
        boolean moved = false;
        for (BlockPos pos : BlockPos.betweenClosed(under.offset(-1, -1, -1), under.offset(1, 1, 1))) {
            moved |= p.level().getBlockState(pos).is(net.minecraft.world.level.block.Blocks.GOLD_BLOCK);
        }
        assertTrue(moved, "the block under the old spot went along (swap centres are floored coordinates)");
        assertTrue(chestItemNear(p, under).is(Items.BEEF), "the chest keeps its items");
        assertFalse(p.level().getBlockState(origin.east()).is(net.minecraft.world.level.block.Blocks.CHEST));

        // The second exchange is only 3 blocks ahead, so its two cubes overlap. The snapshot box
        // reaches 8 blocks along z and covers both cubes. This exchange again takes 150 (850 to
        // 700), yet no block may change.
        List<net.minecraft.world.level.block.state.BlockState> before = blocks(p, under.offset(-4, -3, -4), under.offset(4, 3, 8));
        U.lookAt(p, p.getX(), 63.9, p.getZ() + 3);
        U.press(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL, 0);
        assertEquals(700, U.mp(p), 1e-6);
        assertTrue(before.equals(blocks(p, under.offset(-4, -3, -4), under.offset(4, 3, 8))), "cubes that overlap leave their blocks alone");
    }

    @Test
    void perfectExchangeCarriesAChestAlongAndLeavesOverlappingCubesAlone() {
        // The perfect form starts with 100000 so that cost plays no part. The shifted press
        // switches block swapping on, as in the mastered test above.
        ServerPlayer p = U.player(100000, 0, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL);
        U.master(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL);
        p.setShiftKeyDown(true);
        U.press(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL, 0);
        p.setShiftKeyDown(false);
        var chestAt = p.blockPosition().below().east();
        p.level().setBlockAndUpdate(chestAt, net.minecraft.world.level.block.Blocks.CHEST.defaultBlockState());
        ((ChestBlockEntity) p.level().getBlockEntity(chestAt)).setItem(0, new ItemStack(Items.BEEF));
        U.lookAt(p, p.getX(), 63.9, p.getZ() + 10);
        U.press(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL, 0);
        BlockPos under = p.blockPosition().below();
        assertTrue(chestItemNear(p, under).is(Items.BEEF), "the chest keeps its items");

        // A second exchange 4 blocks ahead overlaps the first. The caster must still move past
        // under.z + 2, while every block in the snapshot box, which reaches 9 blocks along z,
        // stays as it was.
        List<net.minecraft.world.level.block.state.BlockState> before = blocks(p, under.offset(-4, -4, -4), under.offset(4, 4, 9));
        U.lookAt(p, p.getX(), 63.9, p.getZ() + 4);
        U.press(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL, 0);
        assertTrue(p.getZ() > under.getZ() + 2, "the caster went to the cube");
        assertTrue(before.equals(blocks(p, under.offset(-4, -4, -4), under.offset(4, 4, 9))), "cubes that overlap leave their blocks alone");
    }

    @Test
    void scrollingWhileAimingChangesTheRangeThroughTheClient() {
        ServerPlayer p = TestHost.game().player();
        TestHost.learn(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL.get());
        U.setMp(p, 1000);
        Minecraft mc = Minecraft.getInstance();
        int slot = mc.player.getInventory().selected;
        // With no cube the scroll goes to the hotbar. A missing "range" key reads as 0.0. The
        // selected slot is put back afterwards so the next check compares against it.
        mc.mouseHandler.onScroll(0, -1);
        TestHost.tick(1);
        assertEquals(0.0, U.inst(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL).getOrCreateTag().getDouble("range"), "no cube: the hotbar scrolls");
        mc.player.getInventory().selected = slot;

        // While a cube is held, two scroll steps of -1 must set the stored range to 70.0 and leave
        // the hotbar slot untouched.
        U.hold(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL, 0);
        TestHost.tick(1);
        mc.mouseHandler.onScroll(0, -1);
        mc.mouseHandler.onScroll(0, -1);
        TestHost.tick(1);
        assertEquals(70.0, U.inst(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL).getOrCreateTag().getDouble("range"));
        assertEquals(slot, mc.player.getInventory().selected, "the scroll went to the skill, not the hotbar");
        U.release(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL, 0);
        U.forget(p, AllSkills.SPATIAL_TRANSFERENCE_SKILL);
    }

    @Test
    void perfectWaypointsAreRegisteredInTheMenuAndTravelledTo() {
        ServerPlayer p = TestHost.game().player();
        TestHost.learn(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL.get());
        U.setMp(p, 5000);
        Minecraft mc = Minecraft.getInstance();
        p.setShiftKeyDown(false);
        // A mode 3 press with nothing registered must answer "No waypoints" on the action bar.
        U.press(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL, 3);
        assertTrue(p.getActionBarMessages().stream().anyMatch(m -> m.getString().contains("No waypoints")));

        double x = p.getX(), z = p.getZ();
        // Mode 2 opens the waypoint screen. Typing into its first edit box and clicking Register
        // stores the name. 5000 falling to 4900 puts a registration at 100.
        U.press(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL, 2);
        assertTrue(mc.screen instanceof WaypointScreen);
        U.clickAt(mc.screen.children().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).findFirst().orElseThrow());
        U.type("Home");
        U.click("Register");
        TestHost.tick(1);
        assertEquals(4900, U.mp(p), 1e-6);
        assertEquals("Home", waypoints(p).getCompound(0).getString("name"));

        // The second waypoint is registered with the box left blank, at x + 20. It must be named
        // "Waypoint 2", after its place in the list.
        p.teleportTo(x + 20, p.getY(), z - 5);
        U.press(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL, 2);
        U.click("Register");
        TestHost.tick(1);
        assertEquals("Waypoint 2", waypoints(p).getCompound(1).getString("name"), "a blank name is numbered");
        // A mode 3 press travels to the selected waypoint, which is index 0 (Home) at first. The
        // second registration took 4900 to 4800, so falling to 3800 puts travel at 1000.
        p.teleportTo(x + 10, p.getY(), z);
        U.press(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL, 3);
        assertEquals(x, p.getX(), 1e-6);
        assertEquals(z, p.getZ(), 1e-6);
        assertEquals(3800, U.mp(p), 1e-6);
        // A scroll of 1 in mode 3 moves the selection to the second waypoint, so the next travel
        // goes to x + 20.
        SkillAPI.getSkillsFrom(p).handleSkillScroll(AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL.get().getRegistryName(), 1, 3);
        U.press(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL, 3);
        assertEquals(x + 20, p.getX(), 1e-6, "the scroll selected the second waypoint");
        // With two waypoints, a shift press cycles the selection from 1 back to 0. The amount
        // stays at 2800, so cycling costs nothing.
        p.setShiftKeyDown(true);
        U.press(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL, 3);
        p.setShiftKeyDown(false);
        assertEquals(0, U.inst(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL).getOrCreateTag().getInt("selectedWaypoint"));
        assertEquals(2800, U.mp(p), 1e-6, "a shift press only cycles");
        // 999 is one below the 1000 travel cost, so the player must stay where they are.
        U.setMp(p, 999);
        p.teleportTo(x + 20, p.getY(), z);
        U.press(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL, 3);
        assertEquals(x + 20, p.getX(), 1e-6, "not enough magicules to travel");
        p.teleportTo(x, p.getY(), z);
        U.forget(p, AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL);
    }
}
