/*
 * Launches the game through FMLLoader.launch, checks that the mod loaded first and that a skill, a
 * race and an item reached their registries, then ticks five times and checks that the client's
 * player is still alive.
 */
package org.valrolix.petals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.Game;
import org.junit.jupiter.api.Test;

/** Job 1: the mod starts in the stand-in host and its content is registered. */
class StartTest {
    @Test
    void startRegistersTheModsContent() {
        Game game = FMLLoader.launch();
        assertEquals("valrolix_tensura_addon", game.mods().get(0).getModId());
        // Skills sit under the petals namespace while the race and the item use valrolix, so each
        // lookup names its own namespace.
        assertTrue(SkillAPI.getSkillRegistry().contains(ResourceLocation.fromNamespaceAndPath("petals", "relapse")));
        assertTrue(SkillAPI.getSkillRegistry().contains(ResourceLocation.fromNamespaceAndPath("petals", "perfect_the_watcher")));
        assertTrue(RaceAPI.getRaceRegistry().contains(ResourceLocation.fromNamespaceAndPath("valrolix", "returner")));
        assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("valrolix", "branch_of_reincarnation")));
        game.tick(5);
        assertTrue(game.player().isAlive());
    }
}
