/*
 * Drives the observation skill and its perfect form through the host's key dispatch and the
 * client's evolution screen, then checks the stored observation points, magicule charges,
 * cooldowns and whether the player holds the intrinsic zombie evolution. Observation points live
 * in the skill instance's tag, in an observations compound keyed by entity type id, which observed
 * reads back. observeAZombie fills those points to 75 for a mastered skill so that later steps can
 * evolve. Tests on the shared game player learn and forget the skill themselves, because that
 * player outlives each test.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.screen.EvolutionScreen;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

/** Job 43: Theory of Evolution / Perfect Theory of Evolution, with the evolution screen. */
class TheoryOfEvolutionTest {
    /**
     * Key of the zombie entry inside the observations compound, which is the entity type's
     * registry id.
     */
    private static final String ZOMBIE = "minecraft:zombie";

    /**
     * A missing compound or key reads as 0 through the tag getters, so before any observation this
     * returns 0 and doesn't throw.
     */
    private static int observed(ServerPlayer p, Supplier<? extends ManasSkill> skill) {
        return U.inst(p, skill).getOrCreateTag().getCompound("observations").getInt(ZOMBIE);
    }

    /** A still zombie in front of the player, observed (mastered skill) until its 75 points are complete. */
    private static Zombie observeAZombie(ServerPlayer p, Supplier<? extends ManasSkill> skill) {
        // The first test shows that one press adds only 5 to 15 points. Each later pass tops
        // magicules up to 10000 so the cost never blocks a press, then waits 81 ticks so the next
        // press lands after the previous one's cooldown.
        U.master(p, skill);
        Zombie zombie = U.spawn(p, EntityType.ZOMBIE, 0, 0, 5);
        U.lookAt(p, zombie.getX(), zombie.getY(), zombie.getZ());
        // Stops as soon as 75 is reached and gives up after ten presses. If the points fall short,
        // the assertion below fails.
        for (int i = 0; i < 10 && observed(p, skill) < 75; i++) {
            U.setMp(p, 10000);
            U.press(p, skill, 0);
            TestHost.tick(81);
        }
        // An exact 75 holds only if the points stop at 75, since the last press can add more than
        // was missing.
        assertEquals(75, observed(p, skill));
        return zombie;
    }

    /**
     * True while the player knows the skill at all, whatever its mastery or cooldown.
     */
    private static boolean has(ServerPlayer p, Supplier<? extends ManasSkill> skill) {
        return SkillAPI.getSkillsFrom(p).getSkill(skill.get()).isPresent();
    }

    @Test
    void observationScoresTheLookedAtMobAndCoolsDown() {
        // The player starts with 1000 magicules and no aura, so the cost of one observation shows
        // as the drop to 500.
        ServerPlayer p = U.player(1000, 0, AllSkills.THEORY_OF_EVOLUTION_SKILL);
        Zombie zombie = U.spawn(p, EntityType.ZOMBIE, 0, 0, 5);
        U.lookAt(p, zombie.getX(), zombie.getY(), zombie.getZ());
        U.press(p, AllSkills.THEORY_OF_EVOLUTION_SKILL, 0);
        int first = observed(p, AllSkills.THEORY_OF_EVOLUTION_SKILL);
        // One unmastered observation scores between 5 and 15 points.
        assertTrue(first >= 5 && first <= 15);
        assertEquals(500, U.mp(p), 1e-6);
        // A second press straight away must leave the points unchanged, because mode 0 is cooling
        // down.
        U.press(p, AllSkills.THEORY_OF_EVOLUTION_SKILL, 0);
        assertEquals(first, observed(p, AllSkills.THEORY_OF_EVOLUTION_SKILL), "cooling down");
        zombie.discard();

        // Once 161 ticks have passed the cooldown is over, and with the zombie discarded the press
        // finds nothing in view.
        TestHost.tick(161);
        U.press(p, AllSkills.THEORY_OF_EVOLUTION_SKILL, 0);
        assertEquals(0, U.mp(p), 1e-6, "the magicules are spent before the target is looked for");
        // A press that finds no target leaves mode 0 off cooldown, unlike the successful press
        // above.
        assertFalse(U.inst(p, AllSkills.THEORY_OF_EVOLUTION_SKILL).onCoolDown(0));
        assertTrue(p.getActionBarMessages().stream().anyMatch(m -> m.getString().contains("No valid target")));
    }

    @Test
    void theEvolutionScreenEvolvesAndForgets() {
        // The screen opens on the client for this shared player, so the test learns the skill here
        // and forgets it at the end.
        ServerPlayer p = TestHost.game().player();
        TestHost.learn(p, AllSkills.THEORY_OF_EVOLUTION_SKILL.get());
        Zombie zombie = observeAZombie(p, AllSkills.THEORY_OF_EVOLUTION_SKILL);
        Minecraft mc = Minecraft.getInstance();
        // Mode 1 opens the evolution screen. The Evolve click needs one tick to reach the server
        // before the zombie evolution is granted.
        U.press(p, AllSkills.THEORY_OF_EVOLUTION_SKILL, 1);
        assertTrue(mc.screen instanceof EvolutionScreen);
        U.click("Evolve");
        TestHost.tick(1);
        assertTrue(has(p, IntrinsicPetalsSkill.ZOMBIE_EVOLUTION));

        // Reopening the screen for an evolved zombie must show no Evolve button in any row.
        U.press(p, AllSkills.THEORY_OF_EVOLUTION_SKILL, 1);
        assertFalse(mc.screen.children().stream().anyMatch(w -> w instanceof net.minecraft.client.gui.components.AbstractWidget a
                && a.getMessage().getString().contains("Evolve")), "the zombie row shows Active");
        // The X button undoes the evolution: the intrinsic skill is removed and the
        // activeEvolutions list of compound tags is left empty.
        U.click("X");
        TestHost.tick(1);
        assertFalse(has(p, IntrinsicPetalsSkill.ZOMBIE_EVOLUTION));
        assertTrue(U.inst(p, AllSkills.THEORY_OF_EVOLUTION_SKILL).getOrCreateTag().getList("activeEvolutions", 10).isEmpty());
        zombie.discard();
        U.forget(p, AllSkills.THEORY_OF_EVOLUTION_SKILL);
    }

    @Test
    void perfectOverloadGrantsCompletedEvolutionsUntilEndedOrDeath() {
        // Both skills are on a fresh player, but observations go only through the perfect skill.
        ServerPlayer p = U.player(0, 0, AllSkills.THEORY_OF_EVOLUTION_SKILL, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL);
        Zombie zombie = observeAZombie(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL);
        zombie.discard();
        // Points observed through the perfect skill also show under the base skill, so both read
        // 75.
        assertEquals(75, observed(p, AllSkills.THEORY_OF_EVOLUTION_SKILL), "mirrored into the base skill");

        // Mode 2 starts the overload, which here grants the completed zombie evolution.
        U.press(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL, 2);
        assertTrue(has(p, IntrinsicPetalsSkill.ZOMBIE_EVOLUTION));
        // Ending the overload early applies weakness at amplifier 1 and puts mode 2 on a cooldown
        // of 90, so the third press right after grants nothing.
        U.press(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL, 2);
        assertFalse(has(p, IntrinsicPetalsSkill.ZOMBIE_EVOLUTION), "a second press ends it early");
        assertEquals(1, p.getEffect(MobEffects.WEAKNESS).getAmplifier());
        assertEquals(90, U.inst(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL).getCoolDown(2));
        U.press(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL, 2);
        assertFalse(has(p, IntrinsicPetalsSkill.ZOMBIE_EVOLUTION), "cooling down");

        // Clearing the cooldown and the weakness re-arms the overload. The 1000 damage then kills
        // the player while the evolution is granted.
        U.inst(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL).setCoolDown(0, 2);
        p.removeAllEffects();
        U.press(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL, 2);
        assertTrue(has(p, IntrinsicPetalsSkill.ZOMBIE_EVOLUTION));
        p.hurt(p.damageSources().generic(), 1000);
        assertFalse(has(p, IntrinsicPetalsSkill.ZOMBIE_EVOLUTION), "death ends the overload");
        assertFalse(p.hasEffect(MobEffects.WEAKNESS), "without the debuff");
    }

    @Test
    void theOverloadButtonRunsTheOverloadAndLockedEvolutionsStayOut() {
        // The shared client player is needed because the lock and overload buttons live on the
        // client screen.
        ServerPlayer p = TestHost.game().player();
        TestHost.learn(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL.get());
        Zombie zombie = observeAZombie(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL);
        zombie.discard();
        Minecraft mc = Minecraft.getInstance();
        U.press(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL, 1);
        // The contains match is case-sensitive, so the lowercase label picks the locking button
        // and the uppercase LCK later picks the button that undoes the lock.
        U.click("lck");
        TestHost.tick(1);
        // Each action reopens the screen with mode 1 and waits one tick after the click for the
        // server to act.
        U.press(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL, 1);
        U.click("Overload");
        TestHost.tick(1);
        // The locked evolution stays out, yet the overload itself runs, as the overloadActive flag
        // in the perfect skill's tag shows.
        assertFalse(has(p, IntrinsicPetalsSkill.ZOMBIE_EVOLUTION), "locked out of the overload");
        assertTrue(U.inst(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL).getOrCreateTag().getBoolean("overloadActive"));
        // Mode 2 ends that overload, and the cooldown this sets is cleared by hand so the next
        // Overload click can start a new one.
        U.press(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL, 2);
        U.inst(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL).setCoolDown(0, 2);

        U.press(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL, 1);
        U.click("LCK");
        TestHost.tick(1);
        U.press(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL, 1);
        assertTrue(mc.screen instanceof EvolutionScreen);
        U.click("Overload");
        TestHost.tick(1);
        // With the lock undone, the same Overload click now grants the zombie evolution.
        assertTrue(has(p, IntrinsicPetalsSkill.ZOMBIE_EVOLUTION));
        // Ends the overload, drops its weakness and forgets the skill so later tests on the shared
        // player start clean.
        U.press(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL, 2);
        p.removeAllEffects();
        U.forget(p, AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL);
    }
}
