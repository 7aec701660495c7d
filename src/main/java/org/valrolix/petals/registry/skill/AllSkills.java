/*
 * Registers the mod's unique skills, each with a Perfect counterpart, plus one extra skill, in
 * ManasCore's skill registry under the petals namespace. Every public static field is filled by
 * the private register helper, which turns a short name into a petals: resource id and hands it,
 * with a constructor reference, to SkillRegistry.SKILLS, keeping the RegistrySupplier that comes
 * back. Java runs these initializers once, top to bottom, when the class is first initialized, and
 * the empty init method exists to trigger that. Other code reaches a skill through its field's
 * get(), while tests also look skills up by id, such as petals:perfect_the_watcher.
 */
package org.valrolix.petals.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.ability.skill.extra.PrestidigitationSkill;
import org.valrolix.petals.ability.skill.unique.AngelOfCrimeaSkill;
import org.valrolix.petals.ability.skill.unique.ArmsOfThieverySkill;
import org.valrolix.petals.ability.skill.unique.BloodAxeSkill;
import org.valrolix.petals.ability.skill.unique.ChoiceOfTheCatSkill;
import org.valrolix.petals.ability.skill.unique.EnigmaSkill;
import org.valrolix.petals.ability.skill.unique.FruitOfCorruptionSkill;
import org.valrolix.petals.ability.skill.unique.FruitOfGravitySkill;
import org.valrolix.petals.ability.skill.unique.GrandSilverArmorSkill;
import org.valrolix.petals.ability.skill.unique.HeroTestamentSkill;
import org.valrolix.petals.ability.skill.unique.ImmortalSoldierSkill;
import org.valrolix.petals.ability.skill.unique.LunaticBehaviorSkill;
import org.valrolix.petals.ability.skill.unique.PerfectAngelOfCrimeaSkill;
import org.valrolix.petals.ability.skill.unique.PerfectArmsOfThieverySkill;
import org.valrolix.petals.ability.skill.unique.PerfectBloodAxeSkill;
import org.valrolix.petals.ability.skill.unique.PerfectChoiceOfTheCatSkill;
import org.valrolix.petals.ability.skill.unique.PerfectEnigmaSkill;
import org.valrolix.petals.ability.skill.unique.PerfectFruitOfCorruptionSkill;
import org.valrolix.petals.ability.skill.unique.PerfectFruitOfGravitySkill;
import org.valrolix.petals.ability.skill.unique.PerfectGrandSilverArmorSkill;
import org.valrolix.petals.ability.skill.unique.PerfectHeroTestamentSkill;
import org.valrolix.petals.ability.skill.unique.PerfectImmortalSoldierSkill;
import org.valrolix.petals.ability.skill.unique.PerfectLunaticBehaviorSkill;
import org.valrolix.petals.ability.skill.unique.PerfectPhoenixSkill;
import org.valrolix.petals.ability.skill.unique.PerfectPriceOfProgressSkill;
import org.valrolix.petals.ability.skill.unique.PerfectReplicatorSkill;
import org.valrolix.petals.ability.skill.unique.PerfectSpatialTransferenceSkill;
import org.valrolix.petals.ability.skill.unique.PerfectTheWatcherSkill;
import org.valrolix.petals.ability.skill.unique.PerfectTheoryOfEvolutionSkill;
import org.valrolix.petals.ability.skill.unique.PerfectUomoUniversaleSkill;
import org.valrolix.petals.ability.skill.unique.PerfectWalkerSkill;
import org.valrolix.petals.ability.skill.unique.PerfectWhiteDeathSkill;
import org.valrolix.petals.ability.skill.unique.PhoenixSkill;
import org.valrolix.petals.ability.skill.unique.PriceOfProgressSkill;
import org.valrolix.petals.ability.skill.unique.ReplicatorSkill;
import org.valrolix.petals.ability.skill.unique.SpatialTransferenceSkill;
import org.valrolix.petals.ability.skill.unique.TheWatcherSkill;
import org.valrolix.petals.ability.skill.unique.TheoryOfEvolutionSkill;
import org.valrolix.petals.ability.skill.unique.UomoUniversaleSkill;
import org.valrolix.petals.ability.skill.unique.WalkerSkill;
import org.valrolix.petals.ability.skill.unique.WhiteDeathSkill;

/**
 * Holds one registry entry for each unique skill, in base and Perfect pairs. Every field is
 * assigned during static initialization of this class, so no skill is registered until the class
 * is loaded, which calling init() forces.
 */
public class AllSkills {
    /**
     * Each base skill is directly followed by its Perfect variant, whose id is always the base id
     * with a "perfect_" prefix. Keep that pairing and naming when adding a skill.
     */
    public static final RegistrySupplier<TheWatcherSkill> THE_WATCHER =
            register("the_watcher", TheWatcherSkill::new);
    /**
     * Perfect fields end in _SKILL even where the base field, as THE_WATCHER here, does not, so
     * refer to each field by its name exactly as spelled. This entry becomes
     * petals:perfect_the_watcher, the id StartTest expects in the skill registry.
     */
    public static final RegistrySupplier<PerfectTheWatcherSkill> PERFECT_THE_WATCHER_SKILL =
            register("perfect_the_watcher", PerfectTheWatcherSkill::new);
    /**
     * The type argument is the concrete skill class, so get() on this field returns an
     * ArmsOfThieverySkill without a cast.
     */
    public static final RegistrySupplier<ArmsOfThieverySkill> ARMS_OF_THIEVERY =
            register("arms_of_thievery", ArmsOfThieverySkill::new);
    public static final RegistrySupplier<PerfectArmsOfThieverySkill> PERFECT_ARMS_OF_THIEVERY_SKILL =
            register("perfect_arms_of_thievery", PerfectArmsOfThieverySkill::new);
    /**
     * These register calls run while the class initializer is still going, so an initializer here
     * that read a field declared further down would see null rather than a supplier.
     */
    public static final RegistrySupplier<ImmortalSoldierSkill> IMMORTAL_SOLDIER =
            register("immortal_soldier", ImmortalSoldierSkill::new);
    public static final RegistrySupplier<PerfectImmortalSoldierSkill> PERFECT_IMMORTAL_SOLDIER_SKILL =
            register("perfect_immortal_soldier", PerfectImmortalSoldierSkill::new);
    /**
     * Each id is the class name without its Skill suffix, in lowercase snake case: ReplicatorSkill
     * becomes replicator, and its pair below becomes perfect_replicator.
     */
    public static final RegistrySupplier<ReplicatorSkill> REPLICATOR =
            register("replicator", ReplicatorSkill::new);
    public static final RegistrySupplier<PerfectReplicatorSkill> PERFECT_REPLICATOR_SKILL =
            register("perfect_replicator", PerfectReplicatorSkill::new);
    /**
     * Registered as petals:lunatic_behavior. Changing this string changes the id that other code
     * finds the skill by, while renaming the field changes only Java references.
     */
    public static final RegistrySupplier<LunaticBehaviorSkill> LUNATIC_BEHAVIOR =
            register("lunatic_behavior", LunaticBehaviorSkill::new);
    public static final RegistrySupplier<PerfectLunaticBehaviorSkill> PERFECT_LUNATIC_BEHAVIOR_SKILL =
            register("perfect_lunatic_behavior", PerfectLunaticBehaviorSkill::new);
    /**
     * The field name plays no part in registration. Only the id string passed to register
     * identifies the skill.
     */
    public static final RegistrySupplier<PhoenixSkill> PHOENIX_SKILL =
            register("phoenix", PhoenixSkill::new);
    public static final RegistrySupplier<PerfectPhoenixSkill> PERFECT_PHOENIX_SKILL =
            register("perfect_phoenix", PerfectPhoenixSkill::new);
    /**
     * From this field through HERO_TESTAMENT_SKILL the base fields also end in _SKILL, and from
     * CHOICE_OF_THE_CAT on they drop it again, so check each name before use.
     */
    public static final RegistrySupplier<SpatialTransferenceSkill> SPATIAL_TRANSFERENCE_SKILL =
            register("spatial_transference", SpatialTransferenceSkill::new);
    public static final RegistrySupplier<PerfectSpatialTransferenceSkill> PERFECT_SPATIAL_TRANSFERENCE_SKILL =
            register("perfect_spatial_transference", PerfectSpatialTransferenceSkill::new);
    /**
     * A lookup by id needs the full petals: form, petals:theory_of_evolution, because the bare
     * name is only the path part.
     */
    public static final RegistrySupplier<TheoryOfEvolutionSkill> THEORY_OF_EVOLUTION_SKILL =
            register("theory_of_evolution", TheoryOfEvolutionSkill::new);
    public static final RegistrySupplier<PerfectTheoryOfEvolutionSkill> PERFECT_THEORY_OF_EVOLUTION_SKILL =
            register("perfect_theory_of_evolution", PerfectTheoryOfEvolutionSkill::new);
    public static final RegistrySupplier<FruitOfCorruptionSkill> FRUIT_OF_CORRUPTION_SKILL =
            register("fruit_of_corruption", FruitOfCorruptionSkill::new);
    public static final RegistrySupplier<PerfectFruitOfCorruptionSkill> PERFECT_FRUIT_OF_CORRUPTION_SKILL =
            register("perfect_fruit_of_corruption", PerfectFruitOfCorruptionSkill::new);
    /**
     * Registered as petals:hero_testament. Among these ids, StartTest's registry check covers only
     * perfect_the_watcher, so a typo here would not fail that test.
     */
    public static final RegistrySupplier<HeroTestamentSkill> HERO_TESTAMENT_SKILL =
            register("hero_testament", HeroTestamentSkill::new);
    public static final RegistrySupplier<PerfectHeroTestamentSkill> PERFECT_HERO_TESTAMENT_SKILL =
            register("perfect_hero_testament", PerfectHeroTestamentSkill::new);
    /**
     * Words are joined with underscores because a resource path cannot contain spaces:
     * choice_of_the_cat, then perfect_choice_of_the_cat.
     */
    public static final RegistrySupplier<ChoiceOfTheCatSkill> CHOICE_OF_THE_CAT =
            register("choice_of_the_cat", ChoiceOfTheCatSkill::new);
    public static final RegistrySupplier<PerfectChoiceOfTheCatSkill> PERFECT_CHOICE_OF_THE_CAT_SKILL =
            register("perfect_choice_of_the_cat", PerfectChoiceOfTheCatSkill::new);
    public static final RegistrySupplier<EnigmaSkill> ENIGMA =
            register("enigma", EnigmaSkill::new);
    public static final RegistrySupplier<PerfectEnigmaSkill> PERFECT_ENIGMA_SKILL =
            register("perfect_enigma", PerfectEnigmaSkill::new);
    public static final RegistrySupplier<UomoUniversaleSkill> UOMO_UNIVERSALE =
            register("uomo_universale", UomoUniversaleSkill::new);
    public static final RegistrySupplier<PerfectUomoUniversaleSkill> PERFECT_UOMO_UNIVERSALE_SKILL =
            register("perfect_uomo_universale", PerfectUomoUniversaleSkill::new);
    /**
     * Static initializers run top to bottom, so moving a pair within this list only changes when
     * its register call happens.
     */
    public static final RegistrySupplier<PriceOfProgressSkill> PRICE_OF_PROGRESS =
            register("price_of_progress", PriceOfProgressSkill::new);
    public static final RegistrySupplier<PerfectPriceOfProgressSkill> PERFECT_PRICE_OF_PROGRESS_SKILL =
            register("perfect_price_of_progress", PerfectPriceOfProgressSkill::new);
    /**
     * HudLayersTest reads this field with get(), learns the skill on the client's player, and
     * expects the apple overlay once the Isaac Newton race ability is active.
     */
    public static final RegistrySupplier<FruitOfGravitySkill> FRUIT_OF_GRAVITY =
            register("fruit_of_gravity", FruitOfGravitySkill::new);
    public static final RegistrySupplier<PerfectFruitOfGravitySkill> PERFECT_FRUIT_OF_GRAVITY_SKILL =
            register("perfect_fruit_of_gravity", PerfectFruitOfGravitySkill::new);
    /**
     * HudLayersTest learns this skill before handing the player a rifle from
     * SimoHayhaRifleItem.createFor, then checks the scope and ammo HUD.
     */
    public static final RegistrySupplier<WhiteDeathSkill> WHITE_DEATH =
            register("white_death", WhiteDeathSkill::new);
    public static final RegistrySupplier<PerfectWhiteDeathSkill> PERFECT_WHITE_DEATH_SKILL =
            register("perfect_white_death", PerfectWhiteDeathSkill::new);
    /**
     * HudLayersTest learns this skill and expects a blood gauge line reading 30 / 1000 after a
     * 300-point hit on an armor stand.
     */
    public static final RegistrySupplier<BloodAxeSkill> BLOOD_AXE =
            register("blood_axe", BloodAxeSkill::new);
    public static final RegistrySupplier<PerfectBloodAxeSkill> PERFECT_BLOOD_AXE_SKILL =
            register("perfect_blood_axe", PerfectBloodAxeSkill::new);
    /**
     * getRegistryName() on this skill yields petals:walker, which HudLayersTest passes to
     * handleSkillPress to trigger the skill.
     */
    public static final RegistrySupplier<WalkerSkill> WALKER =
            register("walker", WalkerSkill::new);
    public static final RegistrySupplier<PerfectWalkerSkill> PERFECT_WALKER_SKILL =
            register("perfect_walker", PerfectWalkerSkill::new);
    /**
     * The field holds a RegistrySupplier, not the skill itself, so call get() to reach the
     * GrandSilverArmorSkill.
     */
    public static final RegistrySupplier<GrandSilverArmorSkill> GRAND_SILVER_ARMOR =
            register("grand_silver_armor", GrandSilverArmorSkill::new);
    public static final RegistrySupplier<PerfectGrandSilverArmorSkill> PERFECT_GRAND_SILVER_ARMOR_SKILL =
            register("perfect_grand_silver_armor", PerfectGrandSilverArmorSkill::new);
    public static final RegistrySupplier<AngelOfCrimeaSkill> ANGEL_OF_CRIMEA =
            register("angel_of_crimea", AngelOfCrimeaSkill::new);
    public static final RegistrySupplier<PerfectAngelOfCrimeaSkill> PERFECT_ANGEL_OF_CRIMEA_SKILL =
            register("perfect_angel_of_crimea", PerfectAngelOfCrimeaSkill::new);
    /**
     * This is the one entry taken from the extra skill package rather than the unique one. It has
     * no Perfect entry in this class and is registered last.
     */
    public static final RegistrySupplier<PrestidigitationSkill> PRESTIDIGITATION =
            register("prestidigitation", PrestidigitationSkill::new);

    /**
     * Registers under the "petals" namespace, so "the_watcher" becomes petals:the_watcher. The
     * name must be a valid resource path (lowercase letters, digits, '_', '-', '.', '/').
     * fromNamespaceAndPath throws on anything else, and because this runs from a static field
     * initializer, that surfaces as an ExceptionInInitializerError that fails the whole class.
     * Each name must be distinct within the namespace.
     */
    private static <E extends ManasSkill> RegistrySupplier<E> register(String name, Supplier<E> supplier) {
        // Returns the supplier from SKILLS.register unchanged. The type parameter E carries each
        // concrete skill class through to its field, so SKILLS only needs the ManasSkill bound
        // while callers keep the exact type.
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("petals", name), supplier);
    }

    /**
     * The body is empty. Calling it only forces this class to load, which runs every field
     * initializer above and so every register call. Call it during mod setup, before any entry is
     * looked up. Repeat calls do nothing more, because static initialization runs only once.
     */
    public static void init() {
    }
}
