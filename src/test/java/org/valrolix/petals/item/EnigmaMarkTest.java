/*
 * Drives the Enigma Mark through the player's own entry points: useItemOn for block faces,
 * interactOn for entities and useItem for a use in the air. Results are read from the world and
 * from the player's HariseDoralConfigData, which holds the placed markers and the marked entities
 * by UUID. The first test checks that only a side face takes a marker and that hitting the marker
 * removes it and drops the item. The second checks which creatures accept a mark, that a repeat
 * mark costs nothing and that marking oneself needs sneaking. The stack count is checked after
 * each step to prove exactly one mark is spent per success.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.entity.decoration.EnigmaMarkerEntity;
import org.valrolix.petals.harisedoral.HariseDoralConfigData;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

/** Job 118: the Enigma Mark hangs a marker on a block side or marks a willing creature (or its user). */
class EnigmaMarkTest {
    @Test
    void markerHangsOnTheSideOfABlockOnly() {
        ServerPlayer player = TestHost.newPlayer();
        BlockPos wall = player.blockPosition().offset(0, 0, 3);
        // Three blocks along +z from the player, so the stone's north face looks back toward the
        // player.
        Support.level().setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        Support.hold(player, new ItemStack(ReincarnationToolItems.ENIGMA_MARK.get(), 3));
        try {
            // The hit targets the top face, which must be refused with FAIL; the later count of 2
            // from 3 shows this attempt used nothing.
            InteractionResult top = player.useItemOn(InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(wall).add(0, 0.5, 0), Direction.UP, wall, false));
            assertEquals(InteractionResult.FAIL, top);
            player.useItemOn(InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(wall).add(0, 0, -0.5), Direction.NORTH, wall, false));
            // Exactly one marker within 5 blocks proves the refused top-face attempt spawned none.
            List<EnigmaMarkerEntity> markers = Support.level().getEntitiesOfClass(EnigmaMarkerEntity.class,
                    player.getBoundingBox().inflate(5));
            assertEquals(1, markers.size());
            EnigmaMarkerEntity marker = markers.get(0);
            assertEquals(Direction.NORTH, marker.getDirection());
            // The marker sits in the air block in front of the clicked face, not in the wall
            // itself.
            assertEquals(wall.relative(Direction.NORTH), marker.getPos());
            // The player's list holds only this marker's UUID, so the failed top-face attempt
            // recorded nothing.
            assertEquals(List.of(marker.getUUID()), HariseDoralConfigData.getFrom(player).getPlacedMarkers());
            assertEquals(2, player.getMainHandItem().getCount());

            // Attacking the marker must remove it and leave an ENIGMA_MARK item entity within one
            // block of where it hung.
            player.attack(marker);
            assertTrue(marker.isRemoved(), "knocked off the wall");
            assertTrue(Support.level().getEntitiesOfClass(ItemEntity.class, marker.getBoundingBox().inflate(1)).stream()
                    .anyMatch(e -> e.getItem().is(ReincarnationToolItems.ENIGMA_MARK.get())), "the mark drops back");
        } finally {
            Support.level().setBlockAndUpdate(wall, Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    void marksWillingCreaturesOnceAndRefusesHostiles() {
        ServerPlayer player = TestHost.newPlayer();
        // The cat stands one block east of the player and the zombie one block west.
        Cat cat = Support.spawn(new Cat(EntityType.CAT, Support.level()), player.getX() + 1, player.getY(), player.getZ());
        Zombie zombie = Support.spawn(new Zombie(Support.level()), player.getX() - 1, player.getY(), player.getZ());
        Support.hold(player, new ItemStack(ReincarnationToolItems.ENIGMA_MARK.get(), 4));
        HariseDoralConfigData data = HariseDoralConfigData.getFrom(player);

        assertEquals(InteractionResult.SUCCESS, player.interactOn(cat, InteractionHand.MAIN_HAND));
        assertTrue(data.getMarkedEntities().contains(cat.getUUID()));
        // Marking also makes the cat persistent, so it is not despawned while marked.
        assertTrue(cat.isPersistenceRequired());
        assertEquals(3, player.getMainHandItem().getCount());
        assertEquals(InteractionResult.PASS, player.interactOn(cat, InteractionHand.MAIN_HAND));
        assertEquals(3, player.getMainHandItem().getCount(), "already marked: nothing used");

        player.interactOn(zombie, InteractionHand.MAIN_HAND);
        assertFalse(data.getMarkedEntities().contains(zombie.getUUID()));
        // The refusal shows on the action bar; only the "not_willing" part of that text is
        // matched.
        assertTrue(Support.actionBar(player).contains("not_willing"));

        player.useItem(InteractionHand.MAIN_HAND);
        assertFalse(data.getMarkedEntities().contains(player.getUUID()), "a plain right click does not mark oneself");
        // Sneaking turns the same useItem call into a self-mark; shift is switched off again right
        // after.
        player.setShiftKeyDown(true);
        player.useItem(InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        assertTrue(data.getMarkedEntities().contains(player.getUUID()));
        // Four marks become 3 after the cat and 2 after the self-mark; the zombie, the repeat on
        // the cat and the plain use spent none.
        assertEquals(2, player.getMainHandItem().getCount());
        cat.discard();
        zombie.discard();
    }
}
