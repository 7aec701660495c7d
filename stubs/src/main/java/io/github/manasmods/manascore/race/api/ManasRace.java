// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.race.api;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/** A race registered in RaceAPI.getRaceRegistry(); the race of an entity is a ManasRaceInstance. */
public class ManasRace {
    private final Difficulty difficulty;

    public ManasRace(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    @Nullable
    public ResourceLocation getRegistryName() {
        return RaceAPI.getRaceRegistry().getId(this);
    }

    @Nullable
    public MutableComponent getName() {
        ResourceLocation id = getRegistryName();
        if (id == null) return null;
        return Component.translatable(id.getNamespace() + ".race." + id.getPath().replace('/', '.'));
    }

    public ManasRaceInstance createDefaultInstance() {
        return new ManasRaceInstance(this);
    }

    /** Skills every member of the race has (granted when the race is set). */
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        return new ArrayList<>();
    }

    public boolean isIntrinsicSkill(@Nullable ManasRaceInstance instance, LivingEntity entity, ManasSkill skill) {
        return instance != null && getIntrinsicSkills(instance, entity).contains(skill);
    }

    public void onTick(ManasRaceInstance instance, LivingEntity entity) {
    }

    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
    }

    public enum Difficulty {
        EASY, INTERMEDIATE, HARD, EXTREME
    }
}
