/*
 * Checks the returner races against the race registry and checks the shared rules of a line's
 * first evolution. It reuses RevenantLinesTest's static helpers to set races, master skills and
 * use the Branch of Reincarnation. The registry test builds the expected ids itself and compares
 * the two sets both ways. The evolution test records the base aura and magicules before evolving,
 * so the reward shows as an exact difference. It then checks the skill purge on the tick after the
 * race change. The Branch test uses the game's own player, so the client copy of the flag can be
 * read from the client player.
 */
package org.valrolix.petals.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.race.RevenantLinesTest.branchUsed;
import static org.valrolix.petals.race.RevenantLinesTest.master;
import static org.valrolix.petals.race.RevenantLinesTest.race;
import static org.valrolix.petals.race.RevenantLinesTest.useBranch;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.race.RaceHelper;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 1 (races), job 13 (shared returner framework), job 14 (Branch of Reincarnation). */
class ReturnerRacesTest {
    @Test // job 1: the base race and the four stages of the twenty lines (82 races) exist under valrolix: after start
    void everyRaceOfEveryLineIsRegisteredAfterStart() {
        TestHost.game();
        Set<ResourceLocation> expected = new HashSet<>();
        // The base race and The Nobel Casing are the two ids that fall outside the four-stage
        // pattern.
        for (String path : List.of("returner", "the_nobel_casing")) expected.add(ResourceLocation.fromNamespaceAndPath("valrolix", path));
        for (String line : List.of("jean_henri_fabre", "ishikawa_goemon", "hans_driesch", "hiroshi_funasaka", "rollo",
                "albert_hamilton_fish", "hans_ulrich_rudel", "albert_einstein", "charles_darwin", "pol_pot", "gaius_julius_caesar",
                "schrodinger", "harise_doral", "leonardo_da_vinci", "alfred_nobel", "isaac_newton", "simo_hayha",
                "eric_i_haraldsson", "peter_i_the_great", "nightingale")) {
            // The empty prefix gives the base race id; the other three give Complete, High and
            // Divine.
            for (String stage : List.of("", "complete_returner_", "high_returner_", "divine_returner_"))
                expected.add(ResourceLocation.fromNamespaceAndPath("valrolix", stage + line));
        }
        Set<ResourceLocation> registered = new HashSet<>();
        // Only valrolix ids are kept, so the set comparison fails on a missing race and on an
        // extra one.
        for (ResourceLocation id : RaceAPI.getRaceRegistry().getIds()) if (id.getNamespace().equals("valrolix")) registered.add(id);
        // 2 fixed ids plus 20 lines of 4 stages each gives 82.
        assertEquals(82, expected.size());
        assertEquals(expected, registered);
    }

    @Test // job 13: evolving out of a returner race makes the player Majin and pays the reward; Complete's first tick purges
    void completeStageRewardsMakesMajinAndPurgesCommonSkillsOnce() {
        ServerPlayer player = TestHost.newPlayer();
        ReincarnationMenu.setRace(player, race("jean_henri_fabre"), false, false);
        SkillStorage skills = SkillAPI.getSkillsFrom(player);
        // Strength and Pain Resistance are learned so the purge has a common skill and a
        // resistance skill to remove.
        TestHost.learn(player, CommonSkills.STRENGTH.get());
        TestHost.learn(player, ResistanceSkills.PAIN_RESISTANCE.get());
        // A mastered unique skill and a used Branch are what this line's first evolution needs, as
        // run() in RevenantLinesTest shows.
        master(player, AllSkills.THE_WATCHER.get());
        useBranch(player);
        // The base maxima are read before evolving so the reward can be checked as an exact
        // difference.
        double aura = EnergyHelper.getBaseMaxAura(player), magicule = EnergyHelper.getBaseMaxMagicule(player);

        assertTrue(RaceHelper.evolveRace(player));
        assertEquals(Alignment.MAJIN, TensuraStorages.getExistenceFrom(player).getAlignment());
        assertEquals(aura + 70000, EnergyHelper.getBaseMaxAura(player), 0.01);
        assertEquals(magicule + 30000, EnergyHelper.getBaseMaxMagicule(player), 0.01);
        // Strength is still present right after evolving, because the purge waits for the race's
        // first tick.
        assertTrue(skills.getSkill(CommonSkills.STRENGTH.get()).isPresent(), "purged before the first tick");

        TestHost.tick(1);
        assertFalse(skills.getSkill(CommonSkills.STRENGTH.get()).isPresent());
        assertFalse(skills.getSkill(ResistanceSkills.PAIN_RESISTANCE.get()).isPresent());
        // The assertion messages describe the failure case: The Watcher and Perfect The Watcher
        // must both survive the purge.
        assertTrue(skills.getSkill(AllSkills.THE_WATCHER.get()).isPresent(), "unique skill purged");
        assertTrue(skills.getSkill(AllSkills.PERFECT_THE_WATCHER_SKILL.get()).isPresent(), "the race's own skill purged");
        // The first tick also clears the Branch flag that useBranch set.
        assertFalse(branchUsed(player));
        assertTrue(player.getReceivedMessages().stream().anyMatch(m -> m.getString().startsWith("petals.evolution.skills_lost")));

        // Learning Strength again and ticking once more shows that the purge ran only once.
        TestHost.learn(player, CommonSkills.STRENGTH.get());
        TestHost.tick(1);
        assertTrue(skills.getSkill(CommonSkills.STRENGTH.get()).isPresent(), "purged again without a new Branch");
    }

    @Test // job 14: using the Branch sets the flag on the server and, through its packet, on the client; it hurts and is used up
    void branchOfReincarnationSetsItsFlagOnBothSides() {
        ServerPlayer player = TestHost.game().player();
        // The flag is read from the client player's capability, to see the sync packet arrive.
        BranchUsageCapability client = BranchUsageCapability.getFrom(Minecraft.getInstance().player).orElseThrow();
        float health = player.getHealth();
        try {
            useBranch(player);
            assertTrue(branchUsed(player));
            assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
            // Using the Branch costs 6 health.
            assertEquals(health - 6.0F, player.getHealth(), 0.01F);
            assertTrue(player.getReceivedMessages().stream().map(Component::getString).anyMatch("petals.item.branch.used"::equals));
            // Before a tick passes, the client has not handled the sync, so its flag is still
            // false.
            assertFalse(client.hasUsedBranch());
            TestHost.tick(1);
            assertTrue(client.hasUsedBranch());
        } finally {
            // Restores the health and clears both flags so the shared player ends as it started.
            player.setHealth(health);
            BranchUsageCapability.getFrom(player).orElseThrow().setUsedBranch(false);
            client.setUsedBranch(false);
        }
    }
}
