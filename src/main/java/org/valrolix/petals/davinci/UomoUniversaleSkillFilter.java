package org.valrolix.petals.davinci;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.battlewill.Battlewill;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.skill.MagicElementalTransformSkill;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import java.util.Set;

/**
 * Pure filter + cost map for {@link org.valrolix.petals.ability.skill.unique.UomoUniversaleSkill}:
 * which registered skills the player may learn, what rarity bucket they fall in, and what the Magicule cost is
 * per rarity. Independent of skill instances.
 */
public class UomoUniversaleSkillFilter {

    /**
     * Ordinals index both cost and cooldown arrays and are sent over the network. Adding or
     * reordering constants needs both arrays changed in step.
     */
    public enum Rarity { COMMON, EXTRA, BATTLEWILL, MAGIC, UNIQUE }

    /** Skills excluded from the pool by registry name. */
    private static final Set<String> COMBINATION_LOCKED = Set.of(
            "tensura:earth_domination",
            "tensura:flame_domination",
            "tensura:gravity_domination",
            "tensura:lightning_domination",
            "tensura:sound_domination",
            "tensura:spatial_domination",
            "tensura:water_domination",
            "tensura:weather_domination",
            "tensura:wind_domination",
            "tensura:magic_darkness_transform",
            "tensura:magic_earth_transform",
            "tensura:magic_flame_transform",
            "tensura:magic_light_transform",
            "tensura:magic_space_transform",
            "tensura:magic_water_transform",
            "tensura:magic_wind_transform",
            "tensura:haki",
            "tensura:hero_haki",
            "tensura:sacred_haki",
            "tensura:demon_lord_haki",
            "tensura:black_flame",
            "tensura:black_lightning",
            "tensura:infinite_regeneration",
            "tensura:law_manipulation",
            "tensura:mana_manipulation",
            "tensura:farsight",
            "tensura:voice_cannon",
            "tensura:water_blade",
            "tensura:ultraspeed_regeneration",
            "tensura:gluttony",
            "tensura:godly_craftsman",
            "tensura:heavy_slash",
            "tensura:death_march_dance",
            "tensura:maximum_magic_bullet",
            "tensura:ogre_sword_cannon",
            "tensura:haze"
    );

    private UomoUniversaleSkillFilter() {}

    /** True iff the player may obtain {@code skill} through Uomo Universale. */
    public static boolean isEligible(final ManasSkill skill) {
        // Perfect variants are excluded by class-name convention (`Perfect*`).
        if (skill.getClass().getSimpleName().startsWith("Perfect")) {
            return false;
        }
        // These two are rejected by class, whatever SkillType they report.
        if (skill instanceof ResistSkill) {
            return false;
        }
        if (skill instanceof MagicElementalTransformSkill) {
            return false;
        }
        // ULTIMATE is rejected here even though rarityOf maps it to UNIQUE. INTRINSIC and
        // RESISTANCE are rejected in both places.
        if (skill instanceof Skill s) {
            final Skill.SkillType type = s.getType();
            if (type == Skill.SkillType.INTRINSIC
                    || type == Skill.SkillType.RESISTANCE
                    || type == Skill.SkillType.ULTIMATE) {
                return false;
            }
        }
        // Matched on the full "namespace:path" string, the same form as the COMBINATION_LOCKED
        // entries.
        final String registryName = skill.getRegistryName() != null
                ? skill.getRegistryName().toString() : "";
        return !COMBINATION_LOCKED.contains(registryName);
    }

    /** Rarity bucket for {@code skill}, or null if the skill is intrinsic / resistance (which we exclude). */
    public static Rarity rarityOf(final ManasSkill skill) {
        if (skill instanceof Skill s) {
            // This switch expression lists every SkillType. A new type breaks compilation until it
            // is mapped. Null means no bucket, and callers skip the skill.
            return switch (s.getType()) {
                case COMMON -> Rarity.COMMON;
                case EXTRA -> Rarity.EXTRA;
                case UNIQUE, ULTIMATE -> Rarity.UNIQUE;
                case INTRINSIC, RESISTANCE -> null;
            };
        }
        // Battlewill is tested before Magic, so a class that is both gets BATTLEWILL.
        if (skill instanceof Battlewill) {
            return Rarity.BATTLEWILL;
        }
        if (skill instanceof Magic) {
            return Rarity.MAGIC;
        }
        // Abilities that are none of Skill, Battlewill or Magic have no bucket.
        return null;
    }

    /** Magicule cost paid per skill obtained via Uomo Universale, indexed by {@link Rarity} ordinal
     *  (COMMON, EXTRA, BATTLEWILL, MAGIC, UNIQUE). Scaled by the player's
     *  {@link org.valrolix.petals.ability.skill.unique.UomoUniversaleSkill#costMultiplier}. */
    private static final double[] COST_MAGICULE_BY_RARITY = {
            500.0, 2000.0, 8000.0, 30000.0, 100000.0
    };

    /** Magicule cost for the given rarity bucket (unscaled — multiply by the player's ability multiplier). */
    public static double costAmount(final Rarity rarity) {
        // Example: MAGIC (ordinal 3) gives 30000, before the multiplier. A null rarity throws
        // here.
        return COST_MAGICULE_BY_RARITY[rarity.ordinal()];
    }

    /** Base cooldown in seconds per rarity ordinal */
    private static final int[] COOLDOWN_SECONDS_BY_RARITY = { 900, 1800, 3600, 3600, 7200 };

    /** Base cooldown in seconds for the given rarity. */
    public static int cooldownSeconds(final Rarity rarity) {
        // Example: BATTLEWILL and MAGIC both give 3600 s (one hour). UNIQUE gives 7200 s.
        return COOLDOWN_SECONDS_BY_RARITY[rarity.ordinal()];
    }
}
