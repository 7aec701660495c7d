/*
 * Registers the mod's config files and, once per refresh, merges its race and skill ids into the
 * Tensura reincarnation config. init hands each config object to ConfigRegistry. addToConfig reads
 * PetalsGeneralConfigs back out of that registry, so init must run first. The merge copies each
 * target list into an insertion-ordered set, adds the ids from races and skills, and writes the
 * sets back as new lists. It then clears the refresh flag and saves, so the merge does not repeat
 * on the next launch.
 */
package org.valrolix.petals.config;

import io.github.Memoires.mysticism.config.race.AngelConfig;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.tensura.config.ReincarnationConfig;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;
import io.github.manasmods.tensura.config.entity.PlayerConfig;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.valrolix.petals.config.client.BloodAxeHudConfig;
import org.valrolix.petals.config.client.PetalsClientTextConfig;
import org.valrolix.petals.config.client.WalkerHudConfig;
import org.valrolix.petals.config.race.AlbertEinsteinConfig;
import org.valrolix.petals.config.race.AlbertHamiltonFishConfig;
import org.valrolix.petals.config.race.AlfredNobelConfig;
import org.valrolix.petals.config.race.CharlesDarwinConfig;
import org.valrolix.petals.config.race.EricIHaraldssonConfig;
import org.valrolix.petals.config.race.GaiusJuliusCaesarConfig;
import org.valrolix.petals.config.race.HansDrieschConfig;
import org.valrolix.petals.config.race.HansUlrichRudelConfig;
import org.valrolix.petals.config.race.HariseDoralConfig;
import org.valrolix.petals.config.race.HiroshiFunasakaConfig;
import org.valrolix.petals.config.race.IsaacNewtonConfig;
import org.valrolix.petals.config.race.IshikawaGoemonConfig;
import org.valrolix.petals.config.race.JeanHenriFabreConfig;
import org.valrolix.petals.config.race.LeonardoDaVinciConfig;
import org.valrolix.petals.config.race.NightingaleConfig;
import org.valrolix.petals.config.race.PeterITheGreatConfig;
import org.valrolix.petals.config.race.PolPotConfig;
import org.valrolix.petals.config.race.RolloConfig;
import org.valrolix.petals.config.race.SchrodingerConfig;
import org.valrolix.petals.config.race.SimoHayhaConfig;

public class PetalsConfig {
    /**
     * Race ids merged into the starting and random race lists; only five of these ten also go into
     * the reincarnation list, because of the filter in addToConfig.
     */
    protected static final List<String> races = List.of("mysticism:attuned_wyrm",
            "mysticism:direwolf",
            "mysticism:dragonoid",
            "mysticism:forgotten",
            "mysticism:insect",
            "mysticism:lesser_angel",
            "mysticism:lesser_elemental",
            "mysticism:phantom",
            "mysticism:restricted_human",
            "valrolix:returner"
    );

    /**
     * Skill ids merged into the starting skill list only; addToConfig adds them to no other skill
     * list.
     */
    protected static final List<String> skills = List.of("mysticism:butcher",
            "mysticism:captivator",
            "mysticism:coalescence",
            "mysticism:constant",
            "mysticism:corroder",
            "mysticism:crasher",
            "mysticism:cultivator",
            "mysticism:dreamer",
            "mysticism:gardener",
            "mysticism:hidden_ruler",
            "mysticism:kyurem",
            "mysticism:malleable",
            "mysticism:phaser",
            "mysticism:provider",
            "mysticism:reducer",
            "mysticism:repeater",
            "mysticism:reshiram",
            "mysticism:scholar",
            "mysticism:spiritualist",
            "mysticism:stagnator",
            "mysticism:subjugator",
            "mysticism:victorious_harbinger",
            "mysticism:zekrom");

    /**
     * Registers each config with ConfigRegistry, 25 in all, including the general, HUD and client
     * text configs that addToConfig and PetalsClientTextConfig.pick later look up by class.
     */
    public static void init() {
        ConfigRegistry.registerConfig(new AngelConfig());
        ConfigRegistry.registerConfig(new GaiusJuliusCaesarConfig());
        ConfigRegistry.registerConfig(new AlbertEinsteinConfig());
        ConfigRegistry.registerConfig(new AlbertHamiltonFishConfig());
        ConfigRegistry.registerConfig(new CharlesDarwinConfig());
        ConfigRegistry.registerConfig(new EricIHaraldssonConfig());
        ConfigRegistry.registerConfig(new HansDrieschConfig());
        ConfigRegistry.registerConfig(new HansUlrichRudelConfig());
        ConfigRegistry.registerConfig(new HariseDoralConfig());
        ConfigRegistry.registerConfig(new HiroshiFunasakaConfig());
        ConfigRegistry.registerConfig(new IshikawaGoemonConfig());
        ConfigRegistry.registerConfig(new JeanHenriFabreConfig());
        ConfigRegistry.registerConfig(new PolPotConfig());
        ConfigRegistry.registerConfig(new SimoHayhaConfig());
        ConfigRegistry.registerConfig(new AlfredNobelConfig());
        ConfigRegistry.registerConfig(new IsaacNewtonConfig());
        ConfigRegistry.registerConfig(new LeonardoDaVinciConfig());
        ConfigRegistry.registerConfig(new NightingaleConfig());
        ConfigRegistry.registerConfig(new PeterITheGreatConfig());
        ConfigRegistry.registerConfig(new RolloConfig());
        ConfigRegistry.registerConfig(new SchrodingerConfig());
        ConfigRegistry.registerConfig(new PetalsGeneralConfigs());
        ConfigRegistry.registerConfig(new WalkerHudConfig());
        ConfigRegistry.registerConfig(new BloodAxeHudConfig());
        ConfigRegistry.registerConfig(new PetalsClientTextConfig());
    }

    public static void addToConfig(){
        // While refresh is false the whole merge is skipped, so after one run nothing changes
        // until the option is set true again in the general config file.
        if(!shouldAddToConfig()){
            return;
        }

        // Set only when some id was missing from a list; duplicates already present in a list do
        // not set it.
        boolean changesMade = false;
        ReincarnationConfig reinc = ConfigRegistry.getConfig(ReincarnationConfig.class);
        UniqueSkillConfig unique = ConfigRegistry.getConfig(UniqueSkillConfig.class);
        PlayerConfig player = ConfigRegistry.getConfig(PlayerConfig.class);

        ArrayList<String> startingSkills = new ArrayList<>(reinc.Skills.startingSkills);
        ArrayList<String> startingRaces = new ArrayList<>(reinc.Races.startingRaces);
        ArrayList<String> randomRaces = new ArrayList<>(reinc.Races.randomRaces);
        ArrayList<String> reincarnationRaces = new ArrayList<>(reinc.Races.reincarnationRaces);

        // The sets are built from copies of the current lists, so existing entries keep their
        // order and new ids are appended at the end. Set.add returns false for an id already
        // present, which is how a real change is detected. Duplicates already in a list collapse
        // into one entry here.
        LinkedHashSet<String> startSkillSet = new LinkedHashSet<>(startingSkills);
        LinkedHashSet<String> startRaceSet = new LinkedHashSet<>(startingRaces);
        LinkedHashSet<String> randomRaceSet = new LinkedHashSet<>(randomRaces);
        LinkedHashSet<String> reincarnationRacesSet = new LinkedHashSet<>(reincarnationRaces);

        for(String skillRegistry : skills){
            if(startSkillSet.add(skillRegistry))
                changesMade = true;
        }

        for(String raceRegistry : races){
            if(startRaceSet.add(raceRegistry))
                changesMade = true;

            if(randomRaceSet.add(raceRegistry))
                changesMade = true;
        }

        // Worked case: of the ten races, lesser_angel, lesser_elemental, phantom, dragonoid and
        // forgotten are skipped. Only attuned_wyrm, direwolf, insect, restricted_human and
        // valrolix:returner reach the reincarnation set.
        for (String raceReincarnationRegistry : races) {
            if(!"mysticism:lesser_angel".equals(raceReincarnationRegistry)
                && !"mysticism:lesser_elemental".equals(raceReincarnationRegistry)
                && !"mysticism:phantom".equals(raceReincarnationRegistry)) {

                if(!"mysticism:dragonoid".equals(raceReincarnationRegistry)) {
                    if(!"mysticism:forgotten".equals(raceReincarnationRegistry)) {
                        if (reincarnationRacesSet.add(raceReincarnationRegistry)) changesMade = true;
                    }
                }
            }
        }

        // The lists are written back even when changesMade is false, so any duplicates collapsed
        // above are gone after the save further down.
        reinc.Skills.startingSkills = new ArrayList<>(startSkillSet);
        reinc.Races.startingRaces = new ArrayList<>(startRaceSet);
        reinc.Races.randomRaces = new ArrayList<>(randomRaceSet);
        reinc.Races.reincarnationRaces = new ArrayList<>(reincarnationRacesSet);

        // Saves only after a real merge; the second save below always runs to persist the cleared
        // flag, so a merge that added ids saves twice.
        if(changesMade){
            ConfigRegistry.saveAllConfigs();
        }

        // Clearing refresh is what limits the merge to a single run; it is saved whether or not
        // any id was added.
        PetalsGeneralConfigs config = ConfigRegistry.getConfig(PetalsGeneralConfigs.class);
        config.General.refresh = false;
        ConfigRegistry.saveAllConfigs();
    }

    /**
     * Reads the refresh option, which defaults to true, so a fresh install merges on its first
     * call to addToConfig.
     */
    public static boolean shouldAddToConfig(){
        return (ConfigRegistry.getConfig(PetalsGeneralConfigs.class).General.refresh);
    }
}
