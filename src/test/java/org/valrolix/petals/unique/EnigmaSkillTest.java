/*
 * Tests Enigma and Perfect Enigma. Covered are the symbol mode that turns magicules into an Enigma
 * Mark item, marks put on willing creatures or walls that give the owner a reveal zone, the
 * toggled sense that raises the presence-sense radius, and Perfect cooperation that lends a
 * helper's strength and imprisons that helper. A reveal zone shows as glowing plus membership in
 * the petals_enigma_hostile team, so the tests tick and then read those to see which zombies a
 * zone covers. Marks are tracked in the player's HariseDoralConfigData lists, which show when a
 * mark is added or dropped.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.unique.SecondHalfSkills.*;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.entity.decoration.EnigmaMarkerEntity;
import org.valrolix.petals.harisedoral.HariseDoralConfigData;
import org.valrolix.petals.menu.EnigmaVorherrschaftMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.EnigmaToggleHelperPacket;
import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.skill.AllSkills;

/** Jobs 48-49: Enigma / Perfect Enigma (symbol, marks and reveal zones, sense toggle) and cooperation. */
class EnigmaSkillTest {
    @BeforeAll
    static void boot() {
        TestHost.game();
    }

    private static Horse horse(LivingEntity near, double dx, double dz) {
        // Spawns a horse with AI off at an offset from the given entity, so it stays where it was
        // put. A horse is used because a zombie is refused as unwilling.
        Horse horse = EntityType.HORSE.create(near.level());
        horse.setNoAi(true);
        horse.moveTo(near.getX() + dx, near.getY(), near.getZ() + dz, 0.0F, 0.0F);
        near.level().addFreshEntity(horse);
        return horse;
    }

    /** Right-clicks the entity with an Enigma Mark in the main hand. */
    private static void markWithItem(ServerPlayer player, LivingEntity target) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ReincarnationToolItems.ENIGMA_MARK.get(), 4));
        // Goes through the vanilla entity-interaction path, as a right-click would.
        player.interactOn(target, InteractionHand.MAIN_HAND);
    }

    private static boolean inHostileZoneTeam(LivingEntity entity) {
        // An entity with no team counts as outside the zone.
        return entity.getTeam() != null && entity.getTeam().getName().equals("petals_enigma_hostile");
    }

    @Test
    void symbolTurnsMagiculesIntoAnEnigmaMarkThenCoolsDown() {
        ServerPlayer player = playerWith(AllSkills.ENIGMA.get());
        // 1500 magicules is below the cost, so only the not_enough_mp warning appears.
        magicules(player, 1500);
        press(player, AllSkills.ENIGMA.get(), 0);
        assertTrue(bar(player).contains("valrolix.skill.enigma_symbol.not_enough_mp"));
        magicules(player, 5000);
        press(player, AllSkills.ENIGMA.get(), 0);
        assertTrue(player.getInventory().contains(new ItemStack(ReincarnationToolItems.ENIGMA_MARK.get())));
        // Worked: from 5000 the symbol spends 2000, leaving 3000, and a repeat press is refused at
        // once.
        assertEquals(3000, magicules(player), 1e-6);
        assertFalse(press(player, AllSkills.ENIGMA.get(), 0));
    }

    @Test
    void markedCreaturesProjectARevealZoneUntilTheyDie() {
        ServerPlayer player = playerWith(AllSkills.ENIGMA.get());
        Zombie enemy = zombie(player, -3, 0);
        markWithItem(player, enemy);
        assertTrue(bar(player).contains("valrolix.item.enigma_mark.not_willing"));
        // The refused zombie is discarded so it cannot fall inside the zones tested below.
        enemy.discard();

        Horse marked = horse(player, 0, 3);
        markWithItem(player, marked);
        assertEquals(List.of(marked.getUUID()), HariseDoralConfigData.getFrom(player).getMarkedEntities());
        // Zombies at 5 and 13 blocks from the horse: the base zone reaches only the first, and
        // learning the Perfect skill widens it to the second.
        Zombie near = zombie(marked, 5, 0);
        Zombie farther = zombie(marked, 13, 0);
        TestHost.tick(10);
        assertTrue(near.isCurrentlyGlowing());
        assertTrue(inHostileZoneTeam(near));
        assertFalse(inHostileZoneTeam(farther));

        TestHost.learn(player, AllSkills.PERFECT_ENIGMA_SKILL.get());
        TestHost.tick(10);
        assertTrue(farther.isCurrentlyGlowing());
        assertTrue(inHostileZoneTeam(farther));

        // Killing the marked horse drops it from the list at once, and the zone's glow and team
        // clear over the next ticks.
        marked.kill();
        assertTrue(HariseDoralConfigData.getFrom(player).getMarkedEntities().isEmpty());
        TestHost.tick(10);
        assertFalse(near.isCurrentlyGlowing());
        assertNull(near.getTeam());
        near.discard();
        farther.discard();
    }

    @Test
    void aMarkerPlacedOnAWallProjectsTheOwnersRevealZone() {
        ServerPlayer player = playerWith(AllSkills.ENIGMA.get());
        BlockPos wall = player.blockPosition().east(3);
        player.level().setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ReincarnationToolItems.ENIGMA_MARK.get()));
        // The first use hits the wall's top face and places no marker; the second hits the west
        // face and places one.
        player.useItemOn(InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(wall).add(0, 0.5, 0), Direction.UP, wall, false));
        assertTrue(player.level().getEntitiesOfClass(EnigmaMarkerEntity.class, player.getBoundingBox().inflate(5), m -> true).isEmpty());
        player.useItemOn(InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(wall).add(-0.5, 0, 0), Direction.WEST, wall, false));
        List<EnigmaMarkerEntity> markers = player.level().getEntitiesOfClass(EnigmaMarkerEntity.class,
                player.getBoundingBox().inflate(5), m -> true);
        assertEquals(1, markers.size());
        assertEquals(List.of(markers.get(0).getUUID()), HariseDoralConfigData.getFrom(player).getPlacedMarkers());
        // The single mark in hand is used up by the placement.
        assertTrue(player.getMainHandItem().isEmpty());

        // A zombie 5 blocks from the marker joins the hostile team, and leaves it once the marker
        // is discarded.
        Zombie near = zombie(markers.get(0), 0, 5);
        TestHost.tick(10);
        assertTrue(inHostileZoneTeam(near));
        markers.get(0).discard();
        TestHost.tick(10);
        assertNull(near.getTeam());
        near.discard();
        // Puts air back where the wall stood.
        player.level().setBlockAndUpdate(wall, Blocks.AIR.defaultBlockState());
    }

    @Test
    void toggledEnigmaSensesLikeUniversalPerceptionAndGrowsMastery() {
        ServerPlayer player = playerWith(AllSkills.ENIGMA.get());
        // The radius read before toggling is the base value that toggling off must restore
        // exactly.
        double radius = player.getAttributeValue(TensuraAttributes.PRESENCE_SENSE_RADIUS);
        toggle(player, AllSkills.ENIGMA.get());
        assertTrue(player.getAttributeValue(TensuraAttributes.PRESENCE_SENSE_RADIUS) > radius);
        TestHost.tick(2);
        // Two ticks of being active already raise mastery above zero.
        assertTrue(instance(player, AllSkills.ENIGMA.get()).getMastery() > 0);
        toggle(player, AllSkills.ENIGMA.get());
        assertEquals(radius, player.getAttributeValue(TensuraAttributes.PRESENCE_SENSE_RADIUS), 1e-6);
    }

    @Test
    void cooperationLendsHelperStrengthToTheDoerAndBindsTheHelper() {
        // Uses the client-connected main player, because the helper choice travels as a
        // client-to-server packet.
        ServerPlayer player = mainPlayer();
        TestHost.learn(player, AllSkills.PERFECT_ENIGMA_SKILL.get());
        press(player, AllSkills.PERFECT_ENIGMA_SKILL.get(), 2);
        // With no marked helper, cooperation only reports no_helpers; startsWith allows text after
        // the key.
        assertTrue(bar(player).stream().anyMatch(s -> s.startsWith("valrolix.skill.enigma_cooperation.no_helpers")));

        Horse helper = horse(player, 2, 2);
        markWithItem(player, helper);
        TensuraStorages.getExistenceFrom(helper).setMagicule(50_000);
        try {
            // Mode 1 opens the Perfect menu. The packet then toggles the horse as a helper, and
            // one tick lets the server handle it.
            press(player, AllSkills.PERFECT_ENIGMA_SKILL.get(), 1);
            assertTrue(assertInstanceOf(EnigmaVorherrschaftMenu.class, player.containerMenu).isPerfect());
            PetalsNetworkHandler.sendToServer(new EnigmaToggleHelperPacket(helper.getUUID()));
            TestHost.tick(1);
            player.closeContainer();
            // Armor and max magicule are read before cooperation starts, so both the gain and the
            // later restore can be measured.
            double armor = player.getAttributeValue(Attributes.ARMOR);
            double maxMagicule = player.getAttributeValue(TensuraAttributes.MAX_MAGICULE);
            press(player, AllSkills.PERFECT_ENIGMA_SKILL.get(), 2);
            TestHost.tick(20);
            assertTrue(helper.hasEffect(PetalsEffects.WEAK_INFINITE_IMPRISONMENT));
            assertEquals(0, helper.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
            // Worked: max magicule afterwards equals the earlier value plus 0.1 × the helper's EP.
            assertEquals(maxMagicule + 0.1 * TensuraStorages.getExistenceFrom(helper).getEP(),
                    player.getAttributeValue(TensuraAttributes.MAX_MAGICULE), 1e-6);
            assertTrue(player.getAttribute(Attributes.ARMOR).getModifiers().stream()
                    .anyMatch(m -> m.id().getPath().equals("enigma_cooperation_armor")));

            // A second press ends cooperation: armor returns to the earlier value and the
            // imprisonment is lifted.
            press(player, AllSkills.PERFECT_ENIGMA_SKILL.get(), 2);
            TestHost.tick(2);
            assertEquals(armor, player.getAttributeValue(Attributes.ARMOR), 1e-6);
            assertFalse(helper.hasEffect(PetalsEffects.WEAK_INFINITE_IMPRISONMENT));
        } finally {
            // Cleanup runs even when an assertion failed, and one tick afterwards lets the horse's
            // discard take effect.
            cleanUp(player, "HariseDoralConfig", AllSkills.PERFECT_ENIGMA_SKILL.get());
            helper.discard();
            TestHost.tick(1);
        }
    }
}
