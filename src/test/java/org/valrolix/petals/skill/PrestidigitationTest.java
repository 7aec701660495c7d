/*
 * Checks the petals that returner-race players shed and how Prestidigitation hides them. near
 * places a fresh player east of the client's player and sets its race; the server sends petal
 * packets to nearby players. petalsAround counts the RedPetalParticle instances that the client's
 * particle engine holds around that player. The first test toggles Prestidigitation on and off and
 * compares counts. The second shows no petals for a player too far away, one with no race set, and
 * one of the Nobel Casing race.
 */
package org.valrolix.petals.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.TestHost.game;
import static org.valrolix.petals.TestHost.learn;
import static org.valrolix.petals.TestHost.tick;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.race.RaceHelper;
import java.lang.reflect.Field;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.client.particule.RedPetalParticle;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 15: returners shed petals seen by players within 32 blocks; toggled Prestidigitation hides them. */
class PrestidigitationTest {
    private static final ResourceLocation PRESTIDIGITATION = ResourceLocation.fromNamespaceAndPath("petals", "prestidigitation");

    /** A fresh player of the given race standing dx blocks east of the client's player. */
    private static ServerPlayer near(ResourceLocation race, double dx) {
        ServerPlayer viewer = game().player();
        ServerPlayer player = Evo.holder();
        // Placed dx east and 3 south of the viewer at its height; the tests use offsets at least 6
        // apart, so the 2-block counting windows never overlap.
        player.moveTo(viewer.getX() + dx, viewer.getY(), viewer.getZ() + 3, 0.0F, 0.0F);
        if (race != null) RaceHelper.setRace(player, RaceAPI.getRaceRegistry().get(race), false, false);
        return player;
    }

    /** Red petals the client holds within 2 blocks (x/z) of the player. */
    private static long petalsAround(ServerPlayer player) throws ReflectiveOperationException {
        // Particle's position fields are not accessible from here, so they are read by reflection.
        Field x = Particle.class.getDeclaredField("x"), z = Particle.class.getDeclaredField("z");
        x.setAccessible(true);
        z.setAccessible(true);
        long n = 0;
        for (Particle p : Minecraft.getInstance().particleEngine.getParticles()) {
            // Only x and z are compared, in an open 2-block square around the player; height is
            // ignored.
            if (p instanceof RedPetalParticle && Math.abs(x.getDouble(p) - player.getX()) < 2
                    && Math.abs(z.getDouble(p) - player.getZ()) < 2) n++;
        }
        return n;
    }

    @Test
    void returnerShedsPetalsUntilPrestidigitationIsToggledOn() throws Exception {
        ServerPlayer returner = near(AllRaces.RETURNER, 6);
        // At that rate, ten ticks give 5 packets of 2 petals.
        tick(10);
        // one packet every 2 ticks, two petals per packet
        assertEquals(10, petalsAround(returner));

        learn(returner, AllSkills.PRESTIDIGITATION.get());
        // Toggling by id must succeed, and the toggle reports Petals hidden to the returner.
        assertTrue(SkillAPI.getSkillsFrom(returner).handleSkillToggle(PRESTIDIGITATION));
        assertTrue(returner.getReceivedMessages().get(returner.getReceivedMessages().size() - 1).getString().contains("Petals hidden"));
        // After 60 ticks the client holds no petals around the returner, so no new ones were sent
        // and the earlier ones are gone.
        tick(60);
        assertEquals(0, petalsAround(returner));

        SkillAPI.getSkillsFrom(returner).handleSkillToggle(PRESTIDIGITATION);
        assertTrue(returner.getReceivedMessages().get(returner.getReceivedMessages().size() - 1).getString().contains("Petals visible"));
        // Toggled off again, 4 ticks give 2 packets of 2 petals.
        tick(4);
        assertEquals(4, petalsAround(returner));
    }

    @Test
    void noPetalsBeyond32BlocksNorForOtherRacesOrTheNobelCasing() throws Exception {
        // 40 blocks is beyond the 32-block range.
        ServerPlayer far = near(AllRaces.RETURNER, 40);
        ServerPlayer raceless = near(null, -6);
        ServerPlayer casing = near(AllRaces.THE_NOBEL_CASING, 12);
        tick(10);
        assertEquals(0, petalsAround(far));
        assertEquals(0, petalsAround(raceless));
        assertEquals(0, petalsAround(casing));
    }
}
