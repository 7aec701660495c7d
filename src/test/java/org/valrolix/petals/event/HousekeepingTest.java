/*
 * Checks two server-side behaviours. First, addEffect refuses effects whose holder was never
 * registered, and if one is forced into a player it is removed on the next server tick that is a
 * multiple of 100. Second, a per-player race speed line is written to the game log once per race
 * change and again after a relog. The log test reads logs/latest.log and counts the lines that
 * carry the player's tag.
 */
package org.valrolix.petals.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.RaceHelper;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;

/** Job 7: the unregistered-effect guard and cleanup, and the Returner speed diagnostic in the game's log. */
class HousekeepingTest {
    /**
     * A DeferredHolder for a key that no registry entry ever fills, so the effect has no
     * registered value.
     */
    private static final Holder<MobEffect> UNREGISTERED = DeferredHolder.create(Registries.MOB_EFFECT,
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "never_registered"));

    @Test
    void unregisteredEffectsAreRefusedAndStrippedFromPlayersEvery100Ticks() {
        ServerPlayer player = TestHost.newPlayer();
        assertFalse(player.addEffect(new MobEffectInstance(UNREGISTERED, 200)));
        assertFalse(player.hasEffect(UNREGISTERED));
        // A registered effect is added alongside, so the later check can show that cleanup removes
        // only the unregistered one.
        assertTrue(player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 400)));

        // One got in anyway (a path that skips addEffect): the next 100th server tick strips it.
        player.getActiveEffectsMap().put(UNREGISTERED, new MobEffectInstance(UNREGISTERED, 400));
        // Counts the ticks left until the next multiple of 100. Worked: at tick count 237, 237 %
        // 100 is 37 and 100 - 37 is 63, so 62 ticks leave the effect in place and the 63rd reaches
        // tick 300. At a count of 300 the wait is a full 100.
        int untilCleanup = 100 - TestHost.game().server().getTickCount() % 100;
        TestHost.tick(untilCleanup - 1);
        assertTrue(player.hasEffect(UNREGISTERED));
        TestHost.tick(1);
        assertFalse(player.hasEffect(UNREGISTERED));
        assertTrue(player.hasEffect(MobEffects.NIGHT_VISION));
    }

    @Test
    void returnerSpeedIsLoggedOncePerRaceAndAgainAfterRelog() throws IOException {
        ServerPlayer player = TestHost.newPlayer();
        // The trailing space stops this tag from matching a longer player name that starts with
        // the same characters.
        String tag = "[ReturnerSpeedDiag] player=" + player.getGameProfile().getName() + " ";
        TestHost.tick(2);
        assertEquals(List.of(), diagnostics(tag)); // no race yet

        setRace(player, "albert_einstein");
        TestHost.tick(3);
        List<String> lines = diagnostics(tag);
        assertEquals(1, lines.size());
        // Exactly one line for the first race, naming it and its base value of 0.1.
        assertTrue(lines.get(0).contains("race=valrolix:albert_einstein baseValue=0.1"), lines.get(0));
        assertTrue(lines.get(0).contains("finalValue="), lines.get(0));

        // A second race change adds a second line, which names the new race.
        setRace(player, "rollo");
        TestHost.tick(3);
        assertEquals(2, diagnostics(tag).size());
        assertTrue(diagnostics(tag).get(1).contains("race=valrolix:rollo "));

        // Logging out and in again (a new player object for the same profile) logs the kept race again.
        MinecraftServer server = TestHost.game().server();
        server.getPlayerList().remove(player);
        // A new ServerPlayer for the same GameProfile is added through placeNewPlayer at the old
        // position. The race is not set again, so the third line must come from the kept race.
        ServerPlayer back = new ServerPlayer(server, TestHost.level(), player.getGameProfile(), ClientInformation.createDefault());
        back.moveTo(player.getX(), player.getY(), player.getZ(), 0, 0);
        server.getPlayerList().placeNewPlayer(back);
        TestHost.tick(2);
        assertEquals(3, diagnostics(tag).size());
    }

    private static void setRace(ServerPlayer player, String race) {
        RaceHelper.setRace(player, RaceAPI.getRaceRegistry().get(ResourceLocation.fromNamespaceAndPath("valrolix", race)), false, false);
    }

    /** This player's diagnostic lines in the game's log (logs/latest.log of the run folder). */
    private static List<String> diagnostics(String tag) throws IOException {
        // Reads the whole log on every call, so counts are cumulative for this tag. The path is
        // resolved against the working directory.
        return Files.readAllLines(Path.of("logs", "latest.log")).stream().filter(line -> line.contains(tag)).toList();
    }
}
