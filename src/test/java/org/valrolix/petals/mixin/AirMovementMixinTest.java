/*
 * Checks the two air moves an evolved player makes with the jump key. It presses the real client
 * jump key and steps the game one tick at a time. A helper places the shared game player on the
 * floor with a skill learned. jump presses the key for a single tick and records the highest y
 * reached. Each test forgets its skill in finally, so the shared player ends without it. The
 * chicken test repeats over two landings to show that the air jump comes back after touching the
 * ground.
 */
package org.valrolix.petals.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.client.KeyMapping;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

/** Jobs 9 and 10: the client's jump key in the air (chicken double jump, bat glide), applied by the player mixins. */
class AirMovementMixinTest {
    /**
     * Read once when the class loads, through TestHost.game(), so every test presses the same key
     * mapping.
     */
    private static final KeyMapping JUMP = TestHost.game().client().options.keyJump;

    /** The client's player, standing on the floor with the skill learned. */
    private static ServerPlayer playerWith(ManasSkill skill, double y, float pitch) {
        ServerPlayer player = TestHost.game().player();
        TestHost.learn(player, skill);
        // The pitch is passed through so a test can have the player look straight down.
        player.teleportTo(TestHost.level(), 0.5, y, 0.5, 0.0F, pitch);
        // Clearing the velocity and running three ticks lets the player settle before a jump's
        // start height is read.
        player.setDeltaMovement(0, 0, 0);
        TestHost.tick(3);
        return player;
    }

    private static void done(ServerPlayer player, ManasSkill skill) {
        SkillAPI.getSkillsFrom(player).forgetSkill(skill);
    }

    /** Presses and lets go of the jump key, then runs the ticks; returns the highest point reached. */
    private static double jump(ServerPlayer player, int ticks) {
        double top = player.getY();
        JUMP.setDown(true);
        for (int i = 0; i < ticks; i++) {
            TestHost.tick(1);
            // The key is released after the first tick, so one call is one press; setting it false
            // again on later ticks changes nothing.
            JUMP.setDown(false);
            top = Math.max(top, player.getY());
        }
        return top;
    }

    private static void land(ServerPlayer player) {
        // Gives up after 40 ticks, so a player stuck in the air fails the assertion instead of
        // looping.
        for (int i = 0; i < 40 && !player.onGround(); i++) TestHost.tick(1);
        assertTrue(player.onGround());
    }

    @Test
    void chickenJumpsOnceMoreInTheAirPerLanding() {
        ManasSkill chicken = IntrinsicPetalsSkill.CHICKEN_EVOLUTION.get();
        ServerPlayer player = playerWith(chicken, 64, 0.0F);
        try {
            for (int landing = 0; landing < 2; landing++) {
                double ground = player.getY();
                double top = jump(player, 7);
                // A plain jump from the floor rises a little over one block, so a top between 1.0
                // and 1.3 above the ground marks an ordinary first jump.
                assertTrue(top > ground + 1.0 && top < ground + 1.3, "a plain jump: " + (top - ground));
                top = Math.max(top, jump(player, 5));
                // Only a second press in mid-air can push the top past two blocks.
                assertTrue(top > ground + 2.0, "the air jump lifts the chicken again: " + (top - ground));
                TestHost.tick(6);
                double falling = player.getY();
                // jump returns the larger of the start height and the heights after it, and while
                // falling that is the start height itself. Equality therefore means the third
                // press gave no lift.
                assertEquals(falling, jump(player, 4), 1.0E-9, "only one air jump until it lands");
                land(player);
            }
        } finally {
            done(player, chicken);
        }
    }

    @Test
    void batGlidesWhileFallingWithJumpHeld() {
        ManasSkill bat = IntrinsicPetalsSkill.BAT_EVOLUTION.get();
        // Looking straight down: no thrust, the glide only brakes the fall.
        ServerPlayer player = playerWith(bat, 100, 90.0F);
        try {
            JUMP.setDown(true);
            TestHost.tick(40);
            // Starting from 100, staying above 92 after 40 ticks means the player lost less than
            // eight blocks of height in two seconds.
            assertTrue(player.getY() > 92, "a glide falls slowly: " + player.getY());
            assertTrue(player.getDeltaMovement().y > -0.1, "fall speed " + player.getDeltaMovement().y);
            // A fall distance of zero means no fall damage builds up during the glide.
            assertEquals(0.0F, player.fallDistance);

            JUMP.setDown(false);
            TestHost.tick(12);
            // Below -0.6 after 12 ticks, the player is falling freely again.
            assertTrue(player.getDeltaMovement().y < -0.6, "letting go of jump ends the glide: " + player.getDeltaMovement().y);
        } finally {
            done(player, bat);
        }
    }
}
