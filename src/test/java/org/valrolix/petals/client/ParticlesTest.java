/*
 * Checks that each of five mod particle types, added through the client level, produces exactly
 * one new particle of its own class. It then follows one blood mist until it rises and expires,
 * gives the server player the ROLLO race to see red petals appear near it, and presses a learned
 * gravity skill to count gravity arcs. Every count compares the client particle engine with a
 * snapshot taken just before. Race, skill and press are undone in finally blocks, so later tests
 * start from the same player.
 */
package org.valrolix.petals.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.particule.BlackPetalParticle;
import org.valrolix.petals.client.particule.BloodMistParticle;
import org.valrolix.petals.client.particule.GravityArcParticle;
import org.valrolix.petals.client.particule.RedPetalParticle;
import org.valrolix.petals.client.particule.ShadowCarpetParticle;
import org.valrolix.petals.registry.particle.PetalsParticleTypes;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 141: the particle providers the client start registered make the mod's particles. */
class ParticlesTest {
    private static final Minecraft MC = TestHost.game().client();

    /**
     * Builds a new list on each call from the engine's current particles, keeping those that are
     * instances of the given class.
     */
    private static List<Particle> live(Class<?> type) {
        return MC.particleEngine.getParticles().stream().filter(type::isInstance).toList();
    }

    /**
     * Keeps the particles of that class not found in the earlier snapshot, so particles left from
     * earlier ticks or steps never count.
     */
    private static List<Particle> added(List<Particle> before, Class<?> type) {
        return live(type).stream().filter(p -> !before.contains(p)).toList();
    }

    @Test
    void eachProviderMakesItsParticle() {
        Map<SimpleParticleType, Class<?>> kinds = Map.of(PetalsParticleTypes.RED_PETAL.get(), RedPetalParticle.class,
                PetalsParticleTypes.BLACK_PETAL.get(), BlackPetalParticle.class, PetalsParticleTypes.GRAVITY_ARC.get(), GravityArcParticle.class,
                PetalsParticleTypes.BLOOD_MIST.get(), BloodMistParticle.class, PetalsParticleTypes.SHADOW_CARPET.get(), ShadowCarpetParticle.class);
        // The game runs 100 ticks before the first particle is added; the snapshots below are all
        // taken after these ticks.
        TestHost.tick(100);
        kinds.forEach((type, kind) -> {
            // The snapshot is taken per type, so the check at 52 sees only the particle added on
            // the next line.
            List<Particle> before = live(kind);
            MC.level.addParticle(type, 0.5, 70, 0.5, 0.0, 0.0, 0.0);
            // The message is the class's simple name, so a failure names the particle type that
            // was not made.
            assertEquals(1, added(before, kind).size(), kind.getSimpleName());
        });
        // Takes the last blood mist in the engine's list, which the test treats as the one just
        // added.
        Particle mist = live(BloodMistParticle.class).get(live(BloodMistParticle.class).size() - 1);
        TestHost.tick(49);
        // Spawned at y 70, so after 49 ticks the mist must still be alive and more than half a
        // block higher.
        assertTrue(mist.isAlive() && mist.getY() > 70.5, "the blood mist rises: " + mist.getY());
        TestHost.tick(41);
        // After 49 + 41 = 90 ticks, any lifetime of up to 89 ticks has run out.
        assertFalse(live(BloodMistParticle.class).contains(mist), "and is gone after at most 89 ticks");

        // A returner's orbiting petals reach the client as red petals.
        ServerPlayer player = TestHost.game().player();
        RaceAPI.getRaceFrom(player).setRace(RaceAPI.getRaceRegistry().get(AllRaces.ROLLO));
        try {
            List<Particle> before = live(RedPetalParticle.class);
            TestHost.tick(4);
            // Only x and z are compared, each within one block of the server player, and at least
            // two petals must appear within 4 ticks.
            assertTrue(added(before, RedPetalParticle.class).stream()
                    .filter(p -> Math.abs(p.getX() - player.getX()) < 1 && Math.abs(p.getZ() - player.getZ()) < 1).count() >= 2);
        } finally {
            // The cast picks the race-instance overload, clearing the race for later tests.
            RaceAPI.getRaceFrom(player).setRace((ManasRaceInstance) null);
        }

        // A held gravity aura's rings come from the server's particle packets.
        ManasSkillInstance gravity = TestHost.learn(player, AllSkills.FRUIT_OF_GRAVITY.get());
        // Sets the player's magicule to 1000 before the press, and the press must then report
        // success at 78.
        TensuraStorages.getExistenceFrom(player).setMagicule(1000.0);
        ResourceLocation id = gravity.getSkill().getRegistryName();
        try {
            List<Particle> before = live(GravityArcParticle.class);
            assertTrue(SkillAPI.getSkillsFrom(player).handleSkillPress(id, 0, 0));
            TestHost.tick(12);
            // At least 24 new arcs within 12 ticks of the press.
            assertTrue(added(before, GravityArcParticle.class).size() >= 24, "rings of arcs");
        } finally {
            // Releases the held skill before forgetting it, so no press stays open on a skill the
            // player no longer has.
            SkillAPI.getSkillsFrom(player).handleSkillRelease(id, 0, 0);
            SkillAPI.getSkillsFrom(player).forgetSkill(gravity.getSkill());
        }
    }
}
