/*
 * Exercises the Theory of Evolution menu. Each test learns the skill with observation scores
 * written straight into the skill instance's tag, opens mode 1, and clicks Evolve, X, lck or
 * Overload. Outcomes are checked in two places: whether the matching intrinsic evolution skill is
 * now known, and the lists and flags written back into that same tag. reset() forgets the zombie
 * and spider evolution skills itself, because the menu grants them outside Ui.learn.
 */
package org.valrolix.petals.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.screen.EvolutionScreen;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

/** Job 127: Theory of Evolution mode 1 opens the evolution menu; Evolve, X, lock and Overload act on the server. */
class EvolutionMenuTest {
    @BeforeAll
    static void boot() {
        TestHost.game();
    }

    @AfterEach
    void reset() {
        SkillAPI.getSkillsFrom(Ui.player()).forgetSkill(IntrinsicPetalsSkill.ZOMBIE_EVOLUTION.get());
        SkillAPI.getSkillsFrom(Ui.player()).forgetSkill(IntrinsicPetalsSkill.SPIDER_EVOLUTION.get());
        Ui.reset();
    }

    /** Learns the skill with these observation scores already gathered (as a saved game would hold them). */
    private ManasSkillInstance learnWithObservations(ManasSkill skill, int zombie, int spider) {
        // The tag is edited on the returned instance after learning, so the scores are in place
        // before mode 1 opens the menu.
        ManasSkillInstance instance = Ui.learn(skill, 1000);
        CompoundTag observations = new CompoundTag();
        // Keys are entity type ids. In these tests a score of 500 is enough to offer Evolve, while
        // 10 is not.
        observations.putInt("minecraft:zombie", zombie);
        observations.putInt("minecraft:spider", spider);
        instance.getOrCreateTag().put("observations", observations);
        return instance;
    }

    private boolean has(ManasSkill skill) {
        return SkillAPI.getSkillsFrom(Ui.player()).getSkill(skill).isPresent();
    }

    @Test
    void evolveCreatesTheSkillAndXForgetsIt() {
        ManasSkill skill = AllSkills.THEORY_OF_EVOLUTION_SKILL.get();
        ManasSkillInstance instance = learnWithObservations(skill, 500, 0);
        Ui.press(skill, 1);
        Ui.screen(EvolutionScreen.class);
        Ui.click("Evolve");
        assertTrue(has(IntrinsicPetalsSkill.ZOMBIE_EVOLUTION.get()));
        // activeEvolutions is a list of compound tags (tag type 10), and each entry names its
        // entity type.
        assertEquals("minecraft:zombie", instance.getOrCreateTag().getList("activeEvolutions", 10).getCompound(0).getString("entityType"));

        // Mode 1 is pressed again so that X is clicked on a freshly opened menu.
        Ui.press(skill, 1);
        Ui.click("X");
        assertFalse(has(IntrinsicPetalsSkill.ZOMBIE_EVOLUTION.get()));
        assertTrue(instance.getOrCreateTag().getList("activeEvolutions", 10).isEmpty());
    }

    @Test
    void incompleteObservationOffersNoEvolve() {
        ManasSkill skill = AllSkills.THEORY_OF_EVOLUTION_SKILL.get();
        learnWithObservations(skill, 10, 0);
        Ui.press(skill, 1);
        Ui.screen(EvolutionScreen.class);
        // Ui.widget throws AssertionError when no visible widget has the label, so this shows
        // Evolve is absent rather than merely inactive.
        assertThrows(AssertionError.class, () -> Ui.widget("Evolve"));
        assertFalse(has(IntrinsicPetalsSkill.ZOMBIE_EVOLUTION.get()));
    }

    @Test
    void perfectLockKeepsATypeOutOfTheOverload() {
        ManasSkill skill = AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL.get();
        ManasSkillInstance instance = learnWithObservations(skill, 500, 500);
        Ui.press(skill, 1);
        Ui.click("lck");
        // lockedEvolutions is a list of strings (tag type 8). Whichever type the first lck button
        // locked, the other type is the one Overload should grant.
        String locked = instance.getOrCreateTag().getList("lockedEvolutions", 8).getString(0);
        ManasSkill kept = locked.equals("minecraft:zombie") ? IntrinsicPetalsSkill.SPIDER_EVOLUTION.get() : IntrinsicPetalsSkill.ZOMBIE_EVOLUTION.get();

        Ui.press(skill, 1);
        Ui.click("⚡ Overload");
        assertTrue(instance.getOrCreateTag().getBoolean("overloadActive"));
        assertTrue(has(kept));
        // Exactly one evolution is active, because the locked type was kept out of the overload.
        assertEquals(1, instance.getOrCreateTag().getList("activeEvolutions", 10).size());
    }
}
