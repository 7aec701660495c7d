// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.config;

import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;

import java.util.ArrayList;
import java.util.List;

/** Which races and skills reincarnation offers (ids "namespace:path"). */
public class ReincarnationConfig extends ManasConfig {
    public Races Races = new Races();
    public Skills Skills = new Skills();

    @Override
    public String getFileName() {
        return "tensura/reincarnation";
    }

    public static class Races extends ManasSubConfig {
        @Comment("Races a player can choose when reincarnating for the first time.")
        public List<String> startingRaces = new ArrayList<>(List.of("tensura:human", "tensura:slime", "tensura:goblin", "tensura:lizardman", "tensura:orc"));
        @Comment("Races the random pick chooses from.")
        public List<String> randomRaces = new ArrayList<>(List.of("tensura:human", "tensura:slime", "tensura:goblin", "tensura:lizardman", "tensura:orc"));
        @Comment("Races available when reincarnating again.")
        public List<String> reincarnationRaces = new ArrayList<>(List.of("tensura:human", "tensura:slime", "tensura:goblin", "tensura:lizardman", "tensura:orc"));
    }

    public static class Skills extends ManasSubConfig {
        @Comment("Unique skills a reincarnated player may start with.")
        public List<String> startingSkills = new ArrayList<>();
    }
}
