// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.race;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.race.impl.RaceStorage;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.config.ReincarnationConfig;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.DefaultRace;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** Host side of Tensura's races: setting a race (reincarnation) and evolving (the evolution screen). */
public final class RaceHelper {
    private RaceHelper() {
    }

    /**
     * Stores the race, adds its stat modifiers, grants its intrinsic skills; resetEP rolls aura and
     * magicules from its config; grantUnique teaches a random unique skill of ReincarnationConfig's startingSkills.
     */
    public static ManasRaceInstance setRace(LivingEntity entity, ManasRace race, boolean resetEP, boolean grantUnique) {
        RaceStorage storage = RaceAPI.getRaceFrom(entity);
        ManasRaceInstance instance = storage.setRace(race);
        if (race instanceof DefaultRace defaultRace) {
            defaultRace.addAttributeModifiers(entity);
            if (resetEP) rollEnergy(entity, defaultRace.getDefaultConfig());
        } else {
            DefaultRace.removeAttributeModifiers(entity);
        }
        grantIntrinsicSkills(entity, instance);
        if (grantUnique) grantRandomUnique(entity);
        return instance;
    }

    private static void rollEnergy(LivingEntity entity, RaceConfig.Default config) {
        double aura = roll(entity, config.getMinAura(), config.getMaxAura());
        double magicule = roll(entity, config.getMinMagicule(), config.getMaxMagicule());
        EnergyHelper.setBaseMaxAura(entity, aura);
        EnergyHelper.setBaseMaxMagicule(entity, magicule);
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        existence.setAura(EnergyHelper.getMaxAura(entity));
        existence.setMagicule(EnergyHelper.getMaxMagicule(entity));
        existence.setSpiritualHealth(config.getMaxSpiritualHealth());
    }

    private static double roll(LivingEntity entity, double min, double max) {
        return max <= min ? min : min + entity.getRandom().nextDouble() * (max - min);
    }

    private static void grantIntrinsicSkills(LivingEntity entity, ManasRaceInstance instance) {
        SkillStorage skills = SkillAPI.getSkillsFrom(entity);
        for (ManasSkill skill : instance.getRace().getIntrinsicSkills(instance, entity)) {
            if (skill != null && skills.getSkill(skill).isEmpty()) skills.learnSkill(skill.createDefaultInstance());
        }
        if (instance.getRace() instanceof TensuraRace tensuraRace) tensuraRace.gainIntrinsicLearnable(instance, entity);
    }

    private static void grantRandomUnique(LivingEntity entity) {
        SkillStorage skills = SkillAPI.getSkillsFrom(entity);
        List<ManasSkill> choices = new ArrayList<>();
        for (String id : ConfigRegistry.getConfig(ReincarnationConfig.class).Skills.startingSkills) {
            ResourceLocation location = ResourceLocation.tryParse(id);
            ManasSkill skill = location == null ? null : SkillAPI.getSkillRegistry().get(location);
            if (skill != null && skills.getSkill(skill).isEmpty()) choices.add(skill);
        }
        if (!choices.isEmpty()) skills.learnSkill(choices.get(entity.getRandom().nextInt(choices.size())).createDefaultInstance());
    }

    /** The first of the race's next evolutions whose progress has reached 100, if any. */
    public static Optional<ManasRace> getAvailableEvolution(LivingEntity entity) {
        Optional<ManasRaceInstance> current = RaceAPI.getRaceFrom(entity).getRace();
        if (current.isEmpty() || !(current.get().getRace() instanceof TensuraRace race)) return Optional.empty();
        for (ManasRace target : race.getNextEvolutions(current.get(), entity)) {
            if (target != null && race.getEvolutionProgress(current.get(), entity, target) >= 100.0F) return Optional.of(target);
        }
        return Optional.empty();
    }

    /** Host (the evolution screen's button): evolves into the first available evolution; false if none. */
    public static boolean evolveRace(LivingEntity entity) {
        Optional<ManasRace> target = getAvailableEvolution(entity);
        return target.isPresent() && evolveRace(entity, target.get());
    }

    /**
     * Evolves into target if it is one of the race's next evolutions and its progress is 100: the old
     * race's onRaceEvolution runs, the new race is set (modifiers, intrinsic skills) and its aura / mana
     * evolution rewards are added to max and current aura / magicules.
     */
    public static boolean evolveRace(LivingEntity entity, ManasRace target) {
        Optional<ManasRaceInstance> current = RaceAPI.getRaceFrom(entity).getRace();
        if (current.isEmpty() || !(current.get().getRace() instanceof TensuraRace race)) return false;
        if (!race.getNextEvolutions(current.get(), entity).contains(target)) return false;
        if (race.getEvolutionProgress(current.get(), entity, target) < 100.0F) return false;
        ManasRaceInstance newInstance = target.createDefaultInstance();
        race.onRaceEvolution(current.get(), entity, newInstance);
        RaceAPI.getRaceFrom(entity).setRace(newInstance);
        if (target instanceof DefaultRace defaultRace) defaultRace.addAttributeModifiers(entity);
        grantIntrinsicSkills(entity, newInstance);
        if (target instanceof TensuraRace newRace) addReward(entity, newRace.getAuraEvolutionReward(), newRace.getManaEvolutionReward());
        return true;
    }

    private static void addReward(LivingEntity entity, double aura, double magicule) {
        if (aura == 0 && magicule == 0) return;
        EnergyHelper.setBaseMaxAura(entity, EnergyHelper.getBaseMaxAura(entity) + aura);
        EnergyHelper.setBaseMaxMagicule(entity, EnergyHelper.getBaseMaxMagicule(entity) + magicule);
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        existence.setAura(existence.getAura() + aura);
        existence.setMagicule(existence.getMagicule() + magicule);
    }
}
