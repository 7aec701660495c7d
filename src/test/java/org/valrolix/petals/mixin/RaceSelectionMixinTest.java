/*
 * Checks that choosing the Base Returner race in Tensura's reincarnation menu ends with one line
 * from the pool being applied, and that other races pass through unchanged. Each choice is made
 * with setRace and read back from the player's race storage as a registry id. This lets the test
 * compare the race asked for with the race applied.
 */
package org.valrolix.petals.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.registry.race.AllRaces;

/** Job 8: picking Base Returner in the reincarnation menu applies a random returner line (MixinRaceSelectionMenu). */
class RaceSelectionMixinTest {
    /** The 19 base lines of the pool (every line but Peter I). */
    private static final List<ResourceLocation> LINES = List.of(AllRaces.JEAN_HENRI_FABRE, AllRaces.ISHIKAWA_GOEMON,
            AllRaces.HIROSHI_FUNASAKA, AllRaces.HANS_DRIESCH, AllRaces.ALBER_HAMILTON_FISH, AllRaces.HANS_ULRICH_RUDEL,
            AllRaces.ALBERT_EINSTEIN, AllRaces.CHARLES_DARWIN, AllRaces.POL_POT, AllRaces.GAIUS_JULIUS_CAESAR,
            AllRaces.SCHRODINGER, AllRaces.HARISE_DORAL, AllRaces.LEONARDO_DA_VINCI, AllRaces.ALFRED_NOBEL,
            AllRaces.ISAAC_NEWTON, AllRaces.SIMO_HAYHA, AllRaces.ROLLO, AllRaces.ERIC_I_HARALDSSON, AllRaces.NIGHTINGALE);

    /**
     * Passes the chosen race with both flags false, then reads the race actually stored;
     * orElseThrow fails if no race was applied.
     */
    private static ResourceLocation choose(ServerPlayer player, ResourceLocation id) {
        ReincarnationMenu.setRace(player, RaceAPI.getRaceRegistry().get(id), false, false);
        ManasRace race = RaceAPI.getRaceFrom(player).getRace().orElseThrow().getRace();
        return RaceAPI.getRaceRegistry().getId(race);
    }

    @Test
    void baseReturnerPickEndsWithOneOfTheReturnerLines() {
        ServerPlayer player = TestHost.newPlayer();
        Set<ResourceLocation> got = new HashSet<>();
        // Makes twelve picks on the same player, checks each against the pool and gathers them
        // into a set.
        for (int i = 0; i < 12; i++) {
            ResourceLocation line = choose(player, AllRaces.RETURNER);
            assertTrue(LINES.contains(line), line + " is not a returner line of the pool");
            got.add(line);
        }
        // More than one distinct id across twelve picks shows the resulting line is not fixed.
        assertTrue(got.size() > 1, "several picks give several lines: " + got);
        Component message = player.getReceivedMessages().get(player.getReceivedMessages().size() - 1);
        assertEquals("valrolix.race.select_returner", Component.translationKey(message).orElseThrow());
        // The last message is the selection notice, keyed valrolix.race.select_returner and
        // coloured gold.
        assertEquals(ChatFormatting.GOLD.getColor().intValue(), message.getStyle().getColor().getValue());

        // Any other race is applied as chosen, without the message.
        int messages = player.getReceivedMessages().size();
        assertEquals(AllRaces.PETER_I_THE_GREAT, choose(player, AllRaces.PETER_I_THE_GREAT));
        assertEquals(messages, player.getReceivedMessages().size());
    }
}
