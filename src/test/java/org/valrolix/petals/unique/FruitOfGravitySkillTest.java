/*
 * JUnit checks for the gravity fruit skills, built on the static helpers imported from
 * SecondHalfSkills. The hold helper keeps slot 0 down for a set number of ticks. Tests then
 * compare zombie health, effects and distance to the player. The race ability switches the apple
 * type between push and pull. The perfect skill's toss is checked by finding the
 * GravityAppleEntity near the player and watching a distant zombie take damage.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.unique.SecondHalfSkills.*;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.RaceHelper;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.ability.skill.unique.GravityAuraHelper;
import org.valrolix.petals.entity.skill.GravityAppleEntity;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 54: Fruit of Gravity / Perfect Fruit of Gravity (held aura, apple types, tossed apple). */
class FruitOfGravitySkillTest {
    /**
     * Starts the game once, before any test runs.
     */
    @BeforeAll
    static void boot() {
        TestHost.game();
    }

    /** The race ability key of a player of the Isaac Newton line. */
    private static void raceAbility(ServerPlayer player) {
        // The race is set only when the player has none. A second call therefore keeps the race
        // and just activates the ability again, which is what moves the apple type along.
        if (RaceAPI.getRaceFrom(player).getRace().isEmpty()) {
            RaceHelper.setRace(player, RaceAPI.getRaceRegistry().get(ResourceLocation.fromNamespaceAndPath("valrolix", "isaac_newton")), false, false);
        }
        RaceAPI.getRaceFrom(player).activateRaceAbility();
    }

    /**
     * A call of hold(player, 10) presses slot 0, runs 10 ticks and then releases.
     */
    private static void hold(ServerPlayer player, int ticks) {
        press(player, AllSkills.FRUIT_OF_GRAVITY.get(), 0);
        TestHost.tick(ticks);
        release(player, AllSkills.FRUIT_OF_GRAVITY.get(), 0);
    }

    @Test
    void heldCrushAuraHurtsAndWeighsDownWhatIsAround() {
        ServerPlayer player = playerWith(AllSkills.FRUIT_OF_GRAVITY.get());
        Zombie outer = zombie(player, 3, 0);
        Zombie far = zombie(player, 6, 0);
        // The reading is taken before the hold so the cost can be checked as a difference.
        double mp = magicules(player);
        hold(player, 10);
        // The zombie at 3 blocks should lose about 4 of its 20 health, within 1, while the one at
        // 6 stays at 20. The aura's reach therefore lies between them.
        assertEquals(20 - 4, outer.getHealth(), 1);
        assertTrue(outer.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.BURDEN)));
        assertEquals(1, outer.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(20, far.getHealth());
        // mp - 5 * 11 = mp - 55: five for each of 11 charges, one more than the 10 held ticks.
        assertEquals(mp - 5 * 11, magicules(player), 1e-6);

        // With the reading set to 0, press must return false.
        magicules(player, 0);
        assertFalse(press(player, AllSkills.FRUIT_OF_GRAVITY.get(), 0));
        outer.discard();
        far.discard();
    }

    @Test
    void raceAbilityCyclesTheAppleToPushThenPull() {
        ServerPlayer player = playerWith(AllSkills.FRUIT_OF_GRAVITY.get());
        raceAbility(player);
        // The first activation must select the push apple, shown by its translation key in the
        // action bar.
        assertTrue(bar(player).contains("valrolix.skill.fruit_of_gravity.apple_selected[valrolix.skill.mode.fruit_of_gravity.apple_type.push]"));
        Zombie pushed = zombie(player, 2.5, 0);
        double before = pushed.distanceTo(player);
        hold(player, 10);
        // Three extra ticks after the release give the push time to move the zombie at least half
        // a block farther away.
        TestHost.tick(3);
        assertTrue(pushed.distanceTo(player) > before + 0.5);
        assertTrue(pushed.getHealth() < 20);

        raceAbility(player);
        // A second activation moves the type on to PULL. The zombie placed 3.5 blocks away must
        // then end up within 3.
        assertEquals(GravityAuraHelper.AppleType.PULL, GravityAuraHelper.getAppleType(instance(player, AllSkills.FRUIT_OF_GRAVITY.get())));
        Zombie pulled = zombie(player, 0, 3.5);
        hold(player, 10);
        TestHost.tick(3);
        assertTrue(pulled.distanceTo(player) < 3);
        pushed.discard();
        pulled.discard();
    }

    @Test
    void perfectTossThrowsAnAppleThatPulsesTheAuraWhereItLands() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_FRUIT_OF_GRAVITY_SKILL.get());
        Zombie zombie = zombie(player, 0, 6);
        // Yaw 0 faces +Z, toward the zombie 6 blocks away, and pitch 20 tilts the throw downward.
        player.setYRot(0);
        player.setXRot(20);
        double mp = magicules(player);
        press(player, AllSkills.PERFECT_FRUIT_OF_GRAVITY_SKILL.get(), 1);
        // The check uses <= so that at least 800 must be spent, with more still allowed.
        assertTrue(magicules(player) <= mp - 800);
        List<GravityAppleEntity> apples = player.level().getEntitiesOfClass(GravityAppleEntity.class,
                player.getBoundingBox().inflate(3), a -> true);
        assertEquals(1, apples.size());
        // A second toss straight after the first must fail.
        assertFalse(press(player, AllSkills.PERFECT_FRUIT_OF_GRAVITY_SKILL.get(), 1));
        TestHost.tick(20);
        // Twenty ticks give the apple time to come down. The zombie's loss of health shows the
        // pulse reached it.
        assertTrue(zombie.getHealth() < 20);
        apples.get(0).discard();
        zombie.discard();
    }
}
