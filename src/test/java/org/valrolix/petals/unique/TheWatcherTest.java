/*
 * Checks The Watcher and its perfect form through key presses. In The Watcher, mode 0 switches
 * presence concealment on and off, at an activation cost and a drain each tick. Mode 1 puts an
 * Insecticide into the first free hand and takes both amounts given at setup. The perfect form is
 * concealed without a press. Its mode 0 switches analysis attributes, and with shift it cycles the
 * analysis mode. Each player comes from the setup helper with its own amounts, so the tests do not
 * share state beyond the ticks they advance.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.attribute.TensuraGlobalAttributeIds;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.item.custom.Insecticide;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 36: The Watcher / Perfect The Watcher. */
class TheWatcherTest {
    @Test
    void hideTogglesConcealmentAndTheDoseArmsFreeHands() {
        ServerPlayer p = U.player(1000, 500, AllSkills.THE_WATCHER);
        assertTrue(U.press(p, AllSkills.THE_WATCHER, 0));
        assertTrue(p.hasEffect(TensuraMobEffects.PRESENCE_CONCEALMENT));
        TestHost.tick(20);
        // Worked: 1000 minus the 100 activation, minus 1.5 a tick over 20 ticks (30), gives 870.
        assertEquals(1000 - 100 - 20 * 1.5, U.mp(p), 1e-6);
        assertTrue(p.hasEffect(TensuraMobEffects.PRESENCE_CONCEALMENT));
        U.press(p, AllSkills.THE_WATCHER, 0);
        assertFalse(p.hasEffect(TensuraMobEffects.PRESENCE_CONCEALMENT));

        double mp = U.mp(p);
        // The first dose fills the main hand and the second the off hand. Together they take 100
        // of the first amount and 200 of the second (500 to 300), so each takes 50 and 100.
        U.press(p, AllSkills.THE_WATCHER, 1);
        assertTrue(p.getMainHandItem().getItem() instanceof Insecticide);
        U.press(p, AllSkills.THE_WATCHER, 1);
        assertTrue(p.getOffhandItem().getItem() instanceof Insecticide);
        assertEquals(mp - 100, U.mp(p), 1e-6);
        assertEquals(300, U.ap(p), 1e-6);
        U.press(p, AllSkills.THE_WATCHER, 1);
        assertEquals(mp - 100, U.mp(p), 1e-6, "both hands full: nothing is made or paid");
    }

    @Test
    void oneHoldersHidingLeavesAnotherHolderAlone() {
        // Both players hold the skill, to show that the drain, the effect and the toggle are kept
        // per player and not shared.
        ServerPlayer hiding = U.player(1000, 0, AllSkills.THE_WATCHER);
        ServerPlayer other = U.player(1000, 0, AllSkills.THE_WATCHER);
        U.press(hiding, AllSkills.THE_WATCHER, 0);
        TestHost.tick(20);
        assertEquals(1000, U.mp(other), 1e-6);
        assertFalse(other.hasEffect(TensuraMobEffects.PRESENCE_CONCEALMENT));
        U.press(other, AllSkills.THE_WATCHER, 0);
        assertTrue(other.hasEffect(TensuraMobEffects.PRESENCE_CONCEALMENT));
        assertTrue(hiding.hasEffect(TensuraMobEffects.PRESENCE_CONCEALMENT), "the other's press switches on its own hiding only");
    }

    @Test
    void concealmentSwitchesItselfOffWhenMagiculesRunOut() {
        // At 199 the press must leave concealment off.
        ServerPlayer p = U.player(199, 0, AllSkills.THE_WATCHER);
        U.press(p, AllSkills.THE_WATCHER, 0);
        assertFalse(p.hasEffect(TensuraMobEffects.PRESENCE_CONCEALMENT), "the press left less than the activation cost");
        U.setMp(p, 201);
        U.press(p, AllSkills.THE_WATCHER, 0);
        assertTrue(p.hasEffect(TensuraMobEffects.PRESENCE_CONCEALMENT));
        // Worked: 201 less the 100 activation leaves 101. After 67 ticks at 1.5 a tick, 100.5 has
        // been drained and 0.5 is left, which is below one tick's drain, so concealment ends
        // within the 70 ticks with an "Out of magicules" chat message. The 0.5 must then stay put.
        TestHost.tick(70);
        assertFalse(p.hasEffect(TensuraMobEffects.PRESENCE_CONCEALMENT));
        assertTrue(p.getReceivedMessages().stream().anyMatch(m -> m.getString().contains("Out of magicules")));
        TestHost.tick(5);
        assertEquals(0.5, U.mp(p), 1e-6, "no drain once off");
    }

    @Test
    void theDoseRefusesWithoutAuraAndCostsHalfWhenMastered() {
        // With only 99 as the second amount, the dose is refused with nothing spent. Once
        // mastered, the dose costs 25 and 50, which is half the 50 and 100 a dose took in the
        // first test.
        ServerPlayer p = U.player(1000, 99, AllSkills.THE_WATCHER);
        U.press(p, AllSkills.THE_WATCHER, 1);
        assertTrue(p.getMainHandItem().isEmpty());
        assertEquals(1000, U.mp(p), 1e-6);
        U.master(p, AllSkills.THE_WATCHER);
        p.setItemInHand(net.minecraft.world.InteractionHand.OFF_HAND, new ItemStack(Items.APPLE));
        U.press(p, AllSkills.THE_WATCHER, 1);
        assertTrue(p.getMainHandItem().getItem() instanceof Insecticide);
        assertEquals(975, U.mp(p), 1e-6);
        assertEquals(49, U.ap(p), 1e-6);
    }

    @Test
    void perfectKeepsConcealmentAndTogglesAnalysis() {
        ServerPlayer p = U.player(1000, 500, AllSkills.PERFECT_THE_WATCHER_SKILL);
        // One tick is enough for concealment to appear without any press.
        TestHost.tick(1);
        assertTrue(p.hasEffect(TensuraMobEffects.PRESENCE_CONCEALMENT));
        // Unmastered, the press gives analysis level 1 and distance 8. A second press removes the
        // modifier, and after mastering the distance is 16.
        U.press(p, AllSkills.PERFECT_THE_WATCHER_SKILL, 0);
        assertEquals(1, p.getAttributeValue(TensuraAttributes.ANALYSIS_LEVEL), 1e-6);
        assertEquals(8, p.getAttributeValue(TensuraAttributes.ANALYSIS_DISTANCE), 1e-6);
        U.press(p, AllSkills.PERFECT_THE_WATCHER_SKILL, 0);
        assertFalse(p.getAttribute(TensuraAttributes.ANALYSIS_LEVEL).hasModifier(TensuraGlobalAttributeIds.ANALYSIS));
        U.master(p, AllSkills.PERFECT_THE_WATCHER_SKILL);
        U.press(p, AllSkills.PERFECT_THE_WATCHER_SKILL, 0);
        assertEquals(16, p.getAttributeValue(TensuraAttributes.ANALYSIS_DISTANCE), 1e-6);

        // Shift presses cycle the analysis mode 1, 2, 0 and leave the analysis modifier in place.
        p.setShiftKeyDown(true);
        U.press(p, AllSkills.PERFECT_THE_WATCHER_SKILL, 0);
        assertEquals(1, TensuraStorages.getPlayerDataFrom(p).getAnalysisMode());
        U.press(p, AllSkills.PERFECT_THE_WATCHER_SKILL, 0);
        assertEquals(2, TensuraStorages.getPlayerDataFrom(p).getAnalysisMode());
        U.press(p, AllSkills.PERFECT_THE_WATCHER_SKILL, 0);
        assertEquals(0, TensuraStorages.getPlayerDataFrom(p).getAnalysisMode());
        assertTrue(p.getAttribute(TensuraAttributes.ANALYSIS_LEVEL).hasModifier(TensuraGlobalAttributeIds.ANALYSIS),
                "shift presses only cycle the mode");

        p.setShiftKeyDown(false);
        // With the perfect form mastered, a dose costs 25, the same as for mastered The Watcher.
        U.press(p, AllSkills.PERFECT_THE_WATCHER_SKILL, 1);
        assertTrue(p.getMainHandItem().getItem() instanceof Insecticide);
        assertEquals(975, U.mp(p), 1e-6);
    }
}
