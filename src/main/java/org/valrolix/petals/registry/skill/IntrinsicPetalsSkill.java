/*
 * Registers the mod's intrinsic evolution skills with ManasCore's skill registry under the
 * "petals" namespace and keeps a typed handle to each one. Every public constant is a static field
 * whose initializer calls the private register helper. The helper builds a resource id from a
 * fixed namespace and the given path, then hands that id and a constructor reference to
 * SkillRegistry.SKILLS. None of this runs until the JVM initializes the class, which is why the
 * empty init method exists: calling it is the required first step that triggers all the
 * registrations in declaration order.
 */
package org.valrolix.petals.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.ability.skill.intrinsic.AkashEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.AxolotlEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.BatEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.BearEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.BlazeEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.CharybdisEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.ChickenEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.ClawEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.ColdBloodedEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.CompoundEyesEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.CreeperEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.DirewolfEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.ElementalColossusEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.EnderDragonEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.EndermanEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.FishEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.FoxEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.FrogEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.GhastEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.GuardianEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.HellMothEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.HerbivoreEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.HorseEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.HumanEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.IfritEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.IronGolemEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.LeechLizardEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.MagmaCubeEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.MegalodonEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.MetalSlimeEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.OrcDisasterEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.OrcEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.PackEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.PandaEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.ParrotEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.PigEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.RabbitEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.RavagerEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.ShizuEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.SissieEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.SkeletonEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.SlimeEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.SpiderEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.SquidEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.StriderEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.SupermassiveSlimeEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.SylphideEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.TurtleEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.UndineEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.WarGnomeEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.WitchEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.ZombieEvolutionSkill;

/**
 * Holder of registry handles only; the class has no instance state, and the static field
 * initializers are its whole behaviour. Adding a skill means adding one field here with a unique
 * path and a matching import. Removing or renaming a field's path changes the registry id that
 * other code and saved data use to find that skill.
 */
public class IntrinsicPetalsSkill {

    /**
     * Static initializers run top to bottom during class initialization, so this is the first
     * skill handed to the registry and the rest follow in source order. The field names are
     * independent of the registry paths: this one ends in _SKILL while the path is
     * "fish_evolution", so code that refers to the field is unaffected by the path and vice versa.
     */
    public static final RegistrySupplier<FishEvolutionSkill> FISH_EVOLUTION_SKILL = register("fish_evolution", FishEvolutionSkill::new);
    public static final RegistrySupplier<SpiderEvolutionSkill> SPIDER_EVOLUTION = register("spider_evolution", SpiderEvolutionSkill::new);
    public static final RegistrySupplier<CreeperEvolutionSkill> CREEPER_EVOLUTION = register("creeper_evolution", CreeperEvolutionSkill::new);
    public static final RegistrySupplier<ZombieEvolutionSkill> ZOMBIE_EVOLUTION = register("zombie_evolution", ZombieEvolutionSkill::new);
    public static final RegistrySupplier<SkeletonEvolutionSkill> SKELETON_EVOLUTION = register("skeleton_evolution", SkeletonEvolutionSkill::new);
    public static final RegistrySupplier<WitchEvolutionSkill> WITCH_EVOLUTION = register("witch_evolution", WitchEvolutionSkill::new);
    public static final RegistrySupplier<GuardianEvolutionSkill> GUARDIAN_EVOLUTION = register("guardian_evolution", GuardianEvolutionSkill::new);
    public static final RegistrySupplier<AxolotlEvolutionSkill> AXOLOTL_EVOLUTION = register("axolotl_evolution", AxolotlEvolutionSkill::new);
    public static final RegistrySupplier<ChickenEvolutionSkill> CHICKEN_EVOLUTION = register("chicken_evolution", ChickenEvolutionSkill::new);
    public static final RegistrySupplier<PigEvolutionSkill> PIG_EVOLUTION = register("pig_evolution", PigEvolutionSkill::new);
    public static final RegistrySupplier<HorseEvolutionSkill> HORSE_EVOLUTION = register("horse_evolution", HorseEvolutionSkill::new);
    public static final RegistrySupplier<EndermanEvolutionSkill> ENDERMAN_EVOLUTION = register("enderman_evolution", EndermanEvolutionSkill::new);
    /**
     * Unlike its neighbours, this entry's path does not follow the field name: the id registered
     * is petals:relapse, not petals:blaze_evolution. Anything that looks this skill up by id must
     * use "relapse". Changing the string to match the field would register it under a different
     * id, and lookups by the old id would no longer find it.
     */
    public static final RegistrySupplier<BlazeEvolutionSkill> BLAZE_EVOLUTION = register("relapse", BlazeEvolutionSkill::new);
    public static final RegistrySupplier<SquidEvolutionSkill> SQUID_EVOLUTION = register("squid_evolution", SquidEvolutionSkill::new);
    public static final RegistrySupplier<MagmaCubeEvolutionSkill> MAGMA_CUBE_EVOLUTION = register("magma_cube_evolution", MagmaCubeEvolutionSkill::new);
    public static final RegistrySupplier<SlimeEvolutionSkill> SLIME_EVOLUTION = register("slime_evolution", SlimeEvolutionSkill::new);
    public static final RegistrySupplier<EnderDragonEvolutionSkill> ENDER_DRAGON_EVOLUTION = register("ender_dragon_evolution", EnderDragonEvolutionSkill::new);
    public static final RegistrySupplier<HumanEvolutionSkill> HUMAN_EVOLUTION = register("human_evolution", HumanEvolutionSkill::new);
    public static final RegistrySupplier<GhastEvolutionSkill> GHAST_EVOLUTION = register("ghast_evolution", GhastEvolutionSkill::new);
    public static final RegistrySupplier<ParrotEvolutionSkill> PARROT_EVOLUTION = register("parrot_evolution", ParrotEvolutionSkill::new);
    public static final RegistrySupplier<ClawEvolutionSkill> CLAW_EVOLUTION = register("claw_evolution", ClawEvolutionSkill::new);
    public static final RegistrySupplier<FoxEvolutionSkill> FOX_EVOLUTION = register("fox_evolution", FoxEvolutionSkill::new);
    public static final RegistrySupplier<PackEvolutionSkill> PACK_EVOLUTION = register("pack_evolution", PackEvolutionSkill::new);
    public static final RegistrySupplier<IronGolemEvolutionSkill> IRON_GOLEM_EVOLUTION = register("iron_golem_evolution", IronGolemEvolutionSkill::new);
    public static final RegistrySupplier<StriderEvolutionSkill> STRIDER_EVOLUTION = register("strider_evolution", StriderEvolutionSkill::new);
    public static final RegistrySupplier<HerbivoreEvolutionSkill> HERBIVORE_EVOLUTION = register("herbivore_evolution", HerbivoreEvolutionSkill::new);
    public static final RegistrySupplier<RabbitEvolutionSkill> RABBIT_EVOLUTION = register("rabbit_evolution", RabbitEvolutionSkill::new);
    public static final RegistrySupplier<TurtleEvolutionSkill> TURTLE_EVOLUTION = register("turtle_evolution", TurtleEvolutionSkill::new);
    public static final RegistrySupplier<FrogEvolutionSkill> FROG_EVOLUTION = register("frog_evolution", FrogEvolutionSkill::new);
    public static final RegistrySupplier<PandaEvolutionSkill> PANDA_EVOLUTION = register("panda_evolution", PandaEvolutionSkill::new);
    public static final RegistrySupplier<BatEvolutionSkill> BAT_EVOLUTION = register("bat_evolution", BatEvolutionSkill::new);
    public static final RegistrySupplier<OrcEvolutionSkill> ORC_EVOLUTION = register("orc_evolution", OrcEvolutionSkill::new);
    public static final RegistrySupplier<OrcDisasterEvolutionSkill> ORC_DISASTER_EVOLUTION = register("orc_disaster_evolution", OrcDisasterEvolutionSkill::new);
    public static final RegistrySupplier<SupermassiveSlimeEvolutionSkill> SUPERMASSIVE_SLIME_EVOLUTION = register("supermassive_slime_evolution", SupermassiveSlimeEvolutionSkill::new);
    public static final RegistrySupplier<CompoundEyesEvolutionSkill> COMPOUND_EYES_EVOLUTION = register("compound_eyes_evolution", CompoundEyesEvolutionSkill::new);

    /**
     * These entries follow the same pattern as the group above; the blank line only separates
     * groups in the source and has no effect on registration, since every field is initialized in
     * one pass when the class loads.
     */
    public static final RegistrySupplier<BearEvolutionSkill> BEAR_EVOLUTION = register("bear_evolution", BearEvolutionSkill::new);
    public static final RegistrySupplier<LeechLizardEvolutionSkill> LEECH_LIZARD_EVOLUTION = register("leech_lizard_evolution", LeechLizardEvolutionSkill::new);
    public static final RegistrySupplier<CharybdisEvolutionSkill> CHARYBDIS_EVOLUTION = register("charybdis_evolution", CharybdisEvolutionSkill::new);
    public static final RegistrySupplier<MegalodonEvolutionSkill> MEGALODON_EVOLUTION = register("megalodon_evolution", MegalodonEvolutionSkill::new);
    public static final RegistrySupplier<MetalSlimeEvolutionSkill> METAL_SLIME_EVOLUTION = register("metal_slime_evolution", MetalSlimeEvolutionSkill::new);
    public static final RegistrySupplier<IfritEvolutionSkill> IFRIT_EVOLUTION = register("ifrit_evolution", IfritEvolutionSkill::new);
    public static final RegistrySupplier<AkashEvolutionSkill> AKASH_EVOLUTION = register("akash_evolution", AkashEvolutionSkill::new);
    public static final RegistrySupplier<WarGnomeEvolutionSkill> WAR_GNOME_EVOLUTION = register("war_gnome_evolution", WarGnomeEvolutionSkill::new);
    public static final RegistrySupplier<UndineEvolutionSkill> UNDINE_EVOLUTION = register("undine_evolution", UndineEvolutionSkill::new);
    public static final RegistrySupplier<SylphideEvolutionSkill> SYLPHIDE_EVOLUTION = register("sylphide_evolution", SylphideEvolutionSkill::new);
    public static final RegistrySupplier<DirewolfEvolutionSkill> DIREWOLF_EVOLUTION = register("direwolf_evolution", DirewolfEvolutionSkill::new);
    public static final RegistrySupplier<ColdBloodedEvolutionSkill> COLD_BLOODED_EVOLUTION = register("cold_blooded_evolution", ColdBloodedEvolutionSkill::new);
    /**
     * Paths are lowercase words joined by underscores, which keeps them within the characters a
     * Minecraft resource path accepts; a path with uppercase letters or spaces would make
     * ResourceLocation creation throw while the class is being initialized.
     */
    public static final RegistrySupplier<ElementalColossusEvolutionSkill> ELEMENTAL_COLOSSUS_EVOLUTION = register("elemental_colossus_evolution", ElementalColossusEvolutionSkill::new);

    /**
     * The last group registers like the others. Because a failure in any initializer aborts
     * initialization of the whole class, one bad entry here would stop every handle in this class
     * from becoming usable, not just its own.
     */
    public static final RegistrySupplier<ShizuEvolutionSkill> SHIZU_EVOLUTION = register("shizu_evolution", ShizuEvolutionSkill::new);
    public static final RegistrySupplier<SissieEvolutionSkill> SISSIE_EVOLUTION = register("sissie_evolution", SissieEvolutionSkill::new);
    public static final RegistrySupplier<HellMothEvolutionSkill> HELL_MOTH_EVOLUTION = register("hell_moth_evolution", HellMothEvolutionSkill::new);
    public static final RegistrySupplier<RavagerEvolutionSkill> RAVAGER_EVOLUTION = register("ravager_evolution", RavagerEvolutionSkill::new);

    /**
     * Generic over the concrete skill type so each constant keeps its own subtype, for example
     * RegistrySupplier<FishEvolutionSkill> rather than a plain ManasSkill handle. Callers can then
     * use subtype-specific methods without casting. The supplier is a constructor reference, so
     * the helper itself never creates a skill object; it only passes the factory along with the
     * id.
     */
    private static <E extends ManasSkill> RegistrySupplier<E> register(final String name, final Supplier<E> supplier) {
        // Builds the full id from the fixed namespace and the caller's path, for example "petals"
        // plus "ravager_evolution" gives petals:ravager_evolution. The returned RegistrySupplier
        // is the value stored in the calling field. Whether and when the supplier is invoked is
        // decided by SkillRegistry.SKILLS, not here, so a handle should be read only after that
        // registry has processed its entries.
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("petals", name), supplier);
    }

    /**
     * Calling any static method is an active use of the class, which makes the JVM run every
     * static field initializer above exactly once; later calls do nothing further. This has to
     * happen before the registry behind SkillRegistry.SKILLS collects its entries. If nothing
     * touches this class earlier, none of the skills in it are registered.
     */
    public static void init() {
        // force the class to load here
    }
}
