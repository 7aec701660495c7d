/*
 * Exercises the Blood Axe skills through their blood gauge. feedBlood fills the gauge by having
 * the player kill one zombie in a single hugely damaging hit, and blood reads it back, so each
 * test can check what a mode spends and produces. The tests cover axe creation and ownership, the
 * beam's single-target damage and refund, a charge set by scrolling through the real client input
 * handlers, the toggled low-health heal, Blood Flood's fluid and leeches with their timed end and
 * their end on logout, and Blood Corruption being reachable only after mastery. All tests share
 * one game, started once in boot, so several of them undo the slots, entities and blocks they
 * changed.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.unique.SecondHalfSkills.*;

import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.bloodaxe.BloodAxeHelper;
import org.valrolix.petals.client.bloodaxe.BloodAxeClientData;
import org.valrolix.petals.entity.skill.BloodLeechEntity;
import org.valrolix.petals.item.custom.BloodAxeItem;
import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.fluid.PetalsFluids;
import org.valrolix.petals.registry.skill.AllSkills;

/** Jobs 57-59: Blood Axe gauge, creation, beam, auto-heal; Blood Flood; Blood Corruption. */
class BloodAxeSkillTest {
    @BeforeAll
    static void boot() {
        // Called for its side effect of starting the shared game; the returned value is ignored.
        TestHost.game();
    }

    /** Fills the gauge the way the game does: a strong melee hit (0.1 per damage) that kills a mob (2.5 per max health). */
    private static void feedBlood(ServerPlayer player, double victimHealth) {
        // A base attack damage of 2048 makes the single hit kill outright. By the comment above, a
        // 20-health victim adds 2.5 × 20 = 50 plus 0.1 per point of damage dealt. Tests that feed
        // an 800-health victim then count down from exactly 2000.
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(2048);
        // Ten ticks pass before the hit so the vanilla attack-strength charge is full and the
        // damage is not scaled down.
        TestHost.tick(10);
        Zombie victim = zombie(player, 2, 0);
        victim.getAttribute(Attributes.MAX_HEALTH).setBaseValue(victimHealth);
        victim.setHealth((float) victimHealth);
        player.attack(victim);
        // Damage goes back to 1 so that later hits in the same test stay weak.
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1);
        // Confirms the kill, since the max-health share of the gauge depends on it.
        assertFalse(victim.isAlive());
    }

    private static double blood(ServerPlayer player) {
        // Reads the gauge from the player's Blood Axe instance. orElseThrow fails the test when
        // the player has no such instance.
        return BloodAxeHelper.getBloodStored(BloodAxeHelper.findInstance(player).orElseThrow());
    }

    /**
     * Keeps, in slot order, the item of each main-inventory stack that is a BloodAxeItem. Empty
     * stacks drop out because their item is not one.
     */
    private static List<BloodAxeItem> axes(ServerPlayer player) {
        return player.getInventory().items.stream().map(ItemStack::getItem)
                .filter(i -> i instanceof BloodAxeItem).map(i -> (BloodAxeItem) i).toList();
    }

    @Test
    void hitsFillTheGaugeAndCreationSpendsItOnAnOwnedAxe() {
        ServerPlayer player = playerWith(AllSkills.BLOOD_AXE.get());
        // The first press comes before any blood, so creation must refuse and give no axe.
        press(player, AllSkills.BLOOD_AXE.get(), 0);
        assertTrue(axes(player).isEmpty());
        assertTrue(bar(player).contains("valrolix.skill.blood_axe.no_blood"));

        feedBlood(player, 20);
        double fed = blood(player);
        assertTrue(fed > 200);
        press(player, AllSkills.BLOOD_AXE.get(), 0);
        // Worked: creating a tier-1 axe takes exactly 200 from the gauge.
        assertEquals(fed - 200, blood(player), 1e-6);
        assertEquals(1, axes(player).get(0).getPowerTier());
        // Ownership is stored on the stack rather than on the item, so the stack itself is fetched
        // again.
        ItemStack axe = player.getInventory().items.stream().filter(s -> s.getItem() instanceof BloodAxeItem).findFirst().orElseThrow();
        assertTrue(BloodAxeItem.isOwnedBy(axe, player));
    }

    @Test
    void beamDamagesOnlyTheNearestTargetBelowThePiercingTier() {
        ServerPlayer player = playerWith(AllSkills.BLOOD_AXE.get());
        feedBlood(player, 20);
        double fed = blood(player);
        // The zombies stand 4 and 7 blocks out along the same line, so the far one lies behind the
        // near one as seen by the player.
        Zombie near = zombie(player, 0, 4);
        Zombie far = zombie(player, 0, 7);
        lookAt(player, near);
        press(player, AllSkills.BLOOD_AXE.get(), 1);
        assertTrue(near.getHealth() < near.getMaxHealth());
        assertFalse(near.isAlive());
        assertEquals(far.getMaxHealth(), far.getHealth());
        // Worked: the beam costs 200. The gauge then gains 0.1 × 26.4 = 2.64 for the damage dealt
        // and 2.5 × 20 = 50 for killing a 20-health zombie.
        assertEquals(fed - 200 + 26.4 * 0.1 + 50, blood(player), 1e-3);
    }

    @Test
    void shiftScrollRaisesTheChargeAndTheTierOfTheNextAxe() {
        // Uses the client-connected main player, because the scroll and key events go through the
        // real client handlers.
        ServerPlayer player = mainPlayer();
        TestHost.learn(player, AllSkills.PERFECT_BLOOD_AXE_SKILL.get());
        AbilityStorage slots = TensuraStorages.getAbilityFrom(player);
        // Slot 0 is the one the scroll and pressSlot act on, and the outer finally clears it
        // again.
        slots.setSlot(0, AllSkills.PERFECT_BLOOD_AXE_SKILL.get(), 0);
        try {
            feedBlood(player, 800);
            Minecraft mc = Minecraft.getInstance();
            // Worked: a plain scroll of 2 sets the server-side charge to 20 percent, as read after
            // two ticks.
            mc.mouseHandler.onScroll(0, 2);
            TestHost.tick(2);
            assertEquals(20.0, BloodAxeHelper.getChargePercent(instance(player, AllSkills.PERFECT_BLOOD_AXE_SKILL.get())));
            // A key is held down while scrolling 4 more, which lifts the client's charge to 40
            // percent. The release sits in finally so that a failed tick cannot leave the key
            // held.
            mc.keyboardHandler.keyPress(340, 0, 1, 0);
            try {
                mc.mouseHandler.onScroll(0, 4);
                TestHost.tick(2);
            } finally {
                mc.keyboardHandler.keyPress(340, 0, 0, 0);
            }
            assertEquals(40.0, BloodAxeClientData.getChargePercent());
            slots.pressSlot(0);
            TestHost.tick(1);
            // Worked: pressing the slot at 40 percent makes a tier-4 axe and spends 800 of the
            // 2000 fed, as the client copy of the gauge shows.
            assertEquals(4, axes(player).get(0).getPowerTier());
            assertEquals(2000 - 800, BloodAxeClientData.getStored(), 1e-6);
        } finally {
            // Empties slot 0 and removes the skill so the shared main player is left without them.
            slots.setSlot(0, null, 0);
            cleanUp(player, null, AllSkills.PERFECT_BLOOD_AXE_SKILL.get());
        }
    }

    @Test
    void perfectToggledHealsAtLowHealthForBlood() {
        // Advances the world until game time is at least 220. Math.max keeps the tick count at 0
        // once that time has already passed.
        TestHost.tick((int) Math.max(0, 220 - TestHost.level().getGameTime()));
        ServerPlayer player = playerWith(AllSkills.PERFECT_BLOOD_AXE_SKILL.get());
        feedBlood(player, 800);
        // 15 magic damage brings the player down to 5 health before the heal is toggled on, so
        // nothing answers this hit.
        player.hurt(player.damageSources().magic(), 15);
        assertEquals(5, player.getHealth(), 1e-4);
        toggle(player, AllSkills.PERFECT_BLOOD_AXE_SKILL.get());
        TestHost.tick(20);
        float before = player.getHealth();
        player.hurt(player.damageSources().magic(), 1);
        // Worked: at low health a 1-point hit is answered with a 10-point heal, so health ends at
        // before − 1 + 10, and the gauge drops from 2000 to 1500.
        assertEquals(before - 1 + 10, player.getHealth(), 1e-4);
        assertEquals(2000 - 500, blood(player), 1e-6);
        TestHost.tick(20);
        before = player.getHealth();
        // Twenty ticks later, a 10-point hit is taken in full with no heal.
        player.hurt(player.damageSources().magic(), 10);
        assertEquals(before - 10, player.getHealth(), 1e-4);
    }

    @Test
    void floodCoversTheGroundWithBloodAndLeechesUntilItEnds() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_BLOOD_AXE_SKILL.get());
        // Far from the other players, on a floor of its own: the leeches attack anyone but their owner.
        for (int x = -26; x <= 26; x++) {
            for (int z = -26; z <= 26; z++) {
                // Lays a 53 × 53 stone floor at y 63, centred on x 300, z 300.
                player.level().setBlockAndUpdate(new BlockPos(300 + x, 63, 300 + z), Blocks.STONE.defaultBlockState());
            }
        }
        player.teleportTo(300.5, 64, 300.5);
        // Before any blood is fed, the flood is refused with no_blood.
        press(player, AllSkills.PERFECT_BLOOD_AXE_SKILL.get(), 2);
        assertTrue(bar(player).contains("valrolix.skill.blood_axe.no_blood"));
        feedBlood(player, 800);
        BlockPos ground = player.blockPosition().east(5);
        // Worked: one flood press turns the ground 5 blocks east into blood, spawns 12 leeches
        // owned by the player and spends 1000 of the 2000 gauge. A second press is refused at
        // once.
        press(player, AllSkills.PERFECT_BLOOD_AXE_SKILL.get(), 2);
        assertTrue(player.level().getBlockState(ground).is(PetalsFluids.BLOOD_BLOCK.get()));
        List<BloodLeechEntity> leeches = player.level().getEntitiesOfClass(BloodLeechEntity.class,
                player.getBoundingBox().inflate(30), l -> player.getUUID().equals(l.getOwnerUUID()));
        assertEquals(12, leeches.size());
        assertEquals(1000, blood(player), 1e-6);
        assertFalse(press(player, AllSkills.PERFECT_BLOOD_AXE_SKILL.get(), 2));

        // The blood is still present after 1190 ticks and gone after 15 more, so the flood ends
        // between those two points, and any surviving leech is then decaying.
        TestHost.tick(1190);
        assertTrue(player.level().getBlockState(ground).is(PetalsFluids.BLOOD_BLOCK.get()));
        TestHost.tick(15);
        assertTrue(player.level().getBlockState(ground).isAir());
        assertTrue(leeches.stream().filter(BloodLeechEntity::isAlive).allMatch(BloodLeechEntity::isDecaying));
        // Leeches are discarded so they cannot go on to attack other players in the shared world.
        leeches.forEach(BloodLeechEntity::discard);
    }

    @Test
    void floodEndsWhenItsOwnerLogsOut() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_BLOOD_AXE_SKILL.get());
        feedBlood(player, 800);
        BlockPos ground = player.blockPosition().north(3);
        press(player, AllSkills.PERFECT_BLOOD_AXE_SKILL.get(), 2);
        assertTrue(player.level().getBlockState(ground).is(PetalsFluids.BLOOD_BLOCK.get()));
        // Removing the player from the player list must clear the blood at once, with no tick in
        // between.
        player.server.getPlayerList().remove(player);
        assertTrue(player.level().getBlockState(ground).isAir());
        // Discards the decaying leeches left within 40 blocks.
        player.level().getEntitiesOfClass(BloodLeechEntity.class, player.getBoundingBox().inflate(40),
                BloodLeechEntity::isDecaying).forEach(BloodLeechEntity::discard);
    }

    @Test
    void corruptionIsReachedOnlyWhenMasteredAndDiseasesTheZone() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_BLOOD_AXE_SKILL.get());
        AbilityStorage slots = TensuraStorages.getAbilityFrom(player);
        // With mode 2 in slot 0, switchMode lands on 0 before mastery but on 3 after it. That
        // makes Corruption a mode only a mastered skill can reach.
        slots.setSlot(0, AllSkills.PERFECT_BLOOD_AXE_SKILL.get(), 2);
        assertEquals(0, slots.switchMode(0, false));
        master(player, AllSkills.PERFECT_BLOOD_AXE_SKILL.get());
        // The slot is set to mode 2 again because the earlier switch moved it to 0.
        slots.setSlot(0, AllSkills.PERFECT_BLOOD_AXE_SKILL.get(), 2);
        assertEquals(3, slots.switchMode(0, false));

        feedBlood(player, 800);
        // Zombies at 6 and at 20 blocks bracket the zone's reach: the first is affected and the
        // second is not.
        Zombie inside = zombie(player, 6, 0);
        Zombie outside = zombie(player, 0, 20);
        slots.pressSlot(0);
        TestHost.tick(1);
        assertTrue(inside.hasEffect(PetalsEffects.BLOOD_DISEASE));
        assertTrue(inside.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.RAMPAGE)));
        assertFalse(outside.hasEffect(PetalsEffects.BLOOD_DISEASE));
        // Worked: Corruption spends 1000 of the 2000 fed.
        assertEquals(1000, blood(player), 1e-6);

        // After 300 ticks, a zombie spawned 6 blocks away gets no disease, and the slot press now
        // returns false.
        TestHost.tick(300);
        Zombie late = zombie(player, -6, 0);
        TestHost.tick(2);
        assertFalse(late.hasEffect(PetalsEffects.BLOOD_DISEASE));
        assertFalse(slots.pressSlot(0));
    }
}
