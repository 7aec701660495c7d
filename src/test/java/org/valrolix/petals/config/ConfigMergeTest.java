package org.valrolix.petals.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonPrimitive;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.tensura.config.ReincarnationConfig;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.config.client.BloodAxeHudConfig;
import org.valrolix.petals.config.client.PetalsClientTextConfig;
import org.valrolix.petals.config.client.WalkerHudConfig;
import org.valrolix.petals.config.race.AlfredNobelConfig;
import org.valrolix.petals.config.race.IsaacNewtonConfig;
import org.valrolix.petals.config.race.LeonardoDaVinciConfig;
import org.valrolix.petals.config.race.NightingaleConfig;
import org.valrolix.petals.config.race.PeterITheGreatConfig;
import org.valrolix.petals.config.race.RolloConfig;
import org.valrolix.petals.config.race.SchrodingerConfig;

/** Job 4: the start registers every config that is read and merges the ids into Tensura's lists once. */
class ConfigMergeTest {
    private static final Path REINCARNATION = Path.of("config", "tensura", "reincarnation.json");
    private static final Path GENERAL = Path.of("config", "petals", "general.json");

    @Test
    void startRegistersTheConfigsAndMergesTheIdsIntoTensurasLists() throws IOException {
        TestHost.game();
        // The configs the lead found unregistered are there, each with its file.
        for (Class<? extends ManasConfig> type : List.of(AlfredNobelConfig.class, IsaacNewtonConfig.class,
                LeonardoDaVinciConfig.class, NightingaleConfig.class, PeterITheGreatConfig.class, RolloConfig.class,
                SchrodingerConfig.class, PetalsGeneralConfigs.class, WalkerHudConfig.class, BloodAxeHudConfig.class,
                PetalsClientTextConfig.class)) {
            assertTrue(Files.exists(Path.of("config", ConfigRegistry.getConfig(type).getFileName() + ".json")), type.getName());
        }
        ReincarnationConfig reinc = ConfigRegistry.getConfig(ReincarnationConfig.class);
        assertTrue(reinc.Races.startingRaces.containsAll(PetalsConfig.races));
        assertTrue(reinc.Races.randomRaces.containsAll(PetalsConfig.races));
        assertTrue(reinc.Skills.startingSkills.containsAll(PetalsConfig.skills));
        assertTrue(reinc.Races.reincarnationRaces.containsAll(List.of("mysticism:attuned_wyrm", "mysticism:direwolf",
                "mysticism:insect", "mysticism:restricted_human", "valrolix:returner", "tensura:human")));
        for (String skipped : List.of("mysticism:lesser_angel", "mysticism:lesser_elemental", "mysticism:phantom",
                "mysticism:dragonoid", "mysticism:forgotten")) {
            assertFalse(reinc.Races.reincarnationRaces.contains(skipped), skipped);
        }
        assertEquals(reinc.Races.startingRaces.size(), new HashSet<>(reinc.Races.startingRaces).size());
        assertFalse(ConfigRegistry.getConfig(PetalsGeneralConfigs.class).General.refresh);
        // Both files were written: the merged list and the cleared flag.
        assertTrue(read(REINCARNATION).getAsJsonObject("Races").getAsJsonArray("startingRaces").contains(
                new JsonPrimitive("valrolix:returner")));
        assertFalse(read(GENERAL).getAsJsonObject("General").get("refresh").getAsBoolean());
    }

    /** A later start keeps the user's edits while refresh is false, and merges again once refresh is set. */
    @Test
    void laterStartLeavesEditedListsAloneUntilRefreshIsSetAgain() throws IOException {
        TestHost.game();
        // The user, with the game closed, drops the returner and repeats a race.
        edit(REINCARNATION, json -> {
            JsonObject races = json.getAsJsonObject("Races");
            races.getAsJsonArray("startingRaces").remove(new JsonPrimitive("valrolix:returner"));
            races.getAsJsonArray("randomRaces").add("tensura:human");
        });
        restart();
        ReincarnationConfig reinc = ConfigRegistry.getConfig(ReincarnationConfig.class);
        assertFalse(reinc.Races.startingRaces.contains("valrolix:returner"));
        assertEquals(2, reinc.Races.randomRaces.stream().filter("tensura:human"::equals).count());
        assertFalse(read(REINCARNATION).getAsJsonObject("Races").getAsJsonArray("startingRaces").contains(
                new JsonPrimitive("valrolix:returner")));

        // Setting refresh back merges once more: the returner comes back, the repeat goes, refresh clears.
        edit(GENERAL, json -> json.getAsJsonObject("General").addProperty("refresh", true));
        restart();
        assertTrue(reinc.Races.startingRaces.contains("valrolix:returner"));
        assertEquals(1, reinc.Races.randomRaces.stream().filter("tensura:human"::equals).count());
        assertFalse(ConfigRegistry.getConfig(PetalsGeneralConfigs.class).General.refresh);
        JsonObject saved = read(REINCARNATION).getAsJsonObject("Races");
        assertTrue(saved.getAsJsonArray("startingRaces").contains(new JsonPrimitive("valrolix:returner")));
        assertFalse(read(GENERAL).getAsJsonObject("General").get("refresh").getAsBoolean());
    }

    /**
     * The config part of a second start in this JVM: the host reads every config file again, then the mod's
     * start runs the merge it calls after registering its configs.
     */
    private static void restart() {
        ConfigRegistry.loadAllConfigs();
        PetalsConfig.addToConfig();
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    private static void edit(Path file, Consumer<JsonObject> change) throws IOException {
        JsonObject json = read(file);
        change.accept(json);
        Files.writeString(file, json.toString());
    }
}
