/*
 * Declares the mod's custom entity types and queues them all on one deferred entity-type register
 * under a single namespace. Each static field holds a deferred holder. Its supplier builds the
 * EntityType only when the registry event fires, so other code can keep the field from class load
 * but can resolve it only after registration. Each builder sets the constructor factory, the mob
 * category, the hitbox size in blocks, the client tracking range in chunks and how many ticks pass
 * between position resends. The register method must be given the mod event bus during mod
 * construction, or no type is created and resolving any holder fails.
 */
package org.valrolix.petals.registry.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valrolix.petals.entity.ThemEntity;
import org.valrolix.petals.entity.decoration.EnigmaMarkerEntity;
import org.valrolix.petals.entity.magic.breath.SpatialBreathProjectile;
import org.valrolix.petals.entity.otherworlder.OtherworlderAlbertEinstein;
import org.valrolix.petals.entity.otherworlder.OtherworlderAlbertHamiltonFish;
import org.valrolix.petals.entity.otherworlder.OtherworlderGaiusJuliusCaesar;
import org.valrolix.petals.entity.otherworlder.OtherworlderHansDriesch;
import org.valrolix.petals.entity.otherworlder.OtherworlderHansUlrichRudel;
import org.valrolix.petals.entity.otherworlder.OtherworlderHiroshiFunasaka;
import org.valrolix.petals.entity.otherworlder.OtherworlderPolPot;
import org.valrolix.petals.entity.projectile.FireBoltProjectile;
import org.valrolix.petals.entity.projectile.JapaneseGrenadeProjectile;
import org.valrolix.petals.entity.projectile.JapaneseRifleProjectile;
import org.valrolix.petals.entity.projectile.JavelinProjectile;
import org.valrolix.petals.entity.projectile.MG34Projectile;
import org.valrolix.petals.entity.projectile.RibaudequinBolt;
import org.valrolix.petals.entity.projectile.SimoHayhaBulletProjectile;
import org.valrolix.petals.entity.projectile.TomahawkProjectile;
import org.valrolix.petals.entity.skill.BloodBeamVisualEntity;
import org.valrolix.petals.entity.skill.BloodLeechEntity;
import org.valrolix.petals.entity.skill.DiceEntity;
import org.valrolix.petals.entity.skill.GrandSilverDomeShardEntity;
import org.valrolix.petals.entity.skill.GrandSilverFragmentEntity;
import org.valrolix.petals.entity.skill.GravityAppleEntity;
import org.valrolix.petals.entity.skill.SpatialTargetCube;
import org.valrolix.petals.entity.skill.TestamentWeaponEntity;

/**
 * Static holder class: the class has no instance state, and the fields are meant to be read
 * through the class.
 */
public class PetalsEntityTypes {
    /**
     * Each name passed to register becomes the path under this namespace. Every build call repeats
     * "namespace:path" by hand as a string, so renaming a registration without also editing its
     * build string leaves the two ids out of step.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "valrolix_tensura_addon");

    // 日本系弾丸エンティティ
    public static final DeferredHolder<EntityType<?>, EntityType<JapaneseRifleProjectile>> JAPANESE_RIFLE_PROJECTILE = 
        ENTITY_TYPES.register("japanese_rifle_projectile",
            () -> EntityType.Builder.<JapaneseRifleProjectile>of(JapaneseRifleProjectile::new, MobCategory.MISC)
                .sized(0.25F, 0.25F)
                .clientTrackingRange(4)
                .updateInterval(20)
                .build("valrolix_tensura_addon:japanese_rifle_projectile"));

    /**
     * The grenade is twice as wide as the rifle round (0.5 against 0.25 blocks). With an update
     * interval of 10 ticks, its position is resent twice per second at 20 ticks per second,
     * against once per second for the rifle round.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<JapaneseGrenadeProjectile>> JAPANESE_GRENADE_PROJECTILE = 
        ENTITY_TYPES.register("japanese_grenade_projectile",
            () -> EntityType.Builder.<JapaneseGrenadeProjectile>of(JapaneseGrenadeProjectile::new, MobCategory.MISC)
                .sized(0.5F, 0.5F)
                .clientTrackingRange(4)
                .updateInterval(10)
                .build("valrolix_tensura_addon:japanese_grenade_projectile"));

    // Enigma marker
    public static final DeferredHolder<EntityType<?>, EntityType<EnigmaMarkerEntity>> ENIGMA_MARKER =
        ENTITY_TYPES.register("enigma_marker",
            () -> EntityType.Builder.<EnigmaMarkerEntity>of(EnigmaMarkerEntity::new, MobCategory.MISC)
                .sized(0.75f, 0.75f)
                .clientTrackingRange(10)
                .updateInterval(Integer.MAX_VALUE)
                .build("valrolix_tensura_addon:enigma_marker"));

    /**
     * Uses the same settings as the rifle round. The hitbox is a 0.25-block cube, and clients
     * track it within 4 chunks, which is 4 × 16 = 64 blocks. Its position is resent every 20
     * ticks, once per second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MG34Projectile>> MG34_PROJECTILE = 
        ENTITY_TYPES.register("mg34_projectile",
            () -> EntityType.Builder.<MG34Projectile>of(MG34Projectile::new, MobCategory.MISC)
                .sized(0.25F, 0.25F)
                .clientTrackingRange(4)
                .updateInterval(20)
                .build("valrolix_tensura_addon:mg34_projectile"));

    /**
     * Has the most aggressive sync in the register. The tracking range of 128 chunks is 2048
     * blocks, the position is resent every tick, and setShouldReceiveVelocityUpdates(true) sends
     * its motion to clients as well as its position.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpatialTargetCube>> SPATIAL_TARGET_CUBE = 
        ENTITY_TYPES.register("spatial_target_cube",
            () -> EntityType.Builder.<SpatialTargetCube>of(SpatialTargetCube::new, MobCategory.MISC)
                .sized(0.5F, 0.5F)
                .clientTrackingRange(128)
                .updateInterval(1)
                .setShouldReceiveVelocityUpdates(true)
                .build("valrolix_tensura_addon:spatial_target_cube"));

    /**
     * Uses the same size, range and interval as the rifle and machine-gun rounds: a 0.5-block
     * cube, 64 blocks of tracking and one resend per second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpatialBreathProjectile>> SPATIAL_BREATH =
        ENTITY_TYPES.register("spatial_breath",
            () -> EntityType.Builder.<SpatialBreathProjectile>of(SpatialBreathProjectile::new, MobCategory.MISC)
                .sized(0.5F, 0.5F)
                .clientTrackingRange(4)
                .updateInterval(20)
                .build("valrolix_tensura_addon:spatial_breath"));

    /**
     * Clients track it within 8 chunks (128 blocks), and it is resent every 5 ticks, four times
     * per second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DiceEntity>> DICE = 
        ENTITY_TYPES.register("dice",
            () -> EntityType.Builder.<DiceEntity>of(DiceEntity::new, MobCategory.MISC)
                .sized(0.5F, 0.5F)
                .clientTrackingRange(8)
                .updateInterval(5)
                .build("valrolix_tensura_addon:dice"));

    /**
     * Among the MISC types only this one is taller than it is wide, with a 0.5 by 1.0 block
     * hitbox. Its sync settings match the dice.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TestamentWeaponEntity>> TESTAMENT_WEAPON = 
        ENTITY_TYPES.register("testament_weapon",
            () -> EntityType.Builder.<TestamentWeaponEntity>of(TestamentWeaponEntity::new, MobCategory.MISC)
                .sized(0.5F, 1.0F)
                .clientTrackingRange(8)
                .updateInterval(5)
                .build("valrolix_tensura_addon:testament_weapon"));

    /**
     * Thrown projectile with a 0.5-block cube hitbox, 64 blocks of tracking and one position
     * resend per second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TomahawkProjectile>> TOMAHAWK_PROJECTILE = 
        ENTITY_TYPES.register("tomahawk_projectile",
            () -> EntityType.Builder.<TomahawkProjectile>of(TomahawkProjectile::new, MobCategory.MISC)
                .sized(0.5F, 0.5F)
                .clientTrackingRange(4)
                .updateInterval(20)
                .build("valrolix_tensura_addon:tomahawk_projectile"));

    /**
     * Its 0.3-block cube sits between the 0.25 rounds and the 0.5 thrown axe. The sync settings
     * are the same.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<JavelinProjectile>> JAVELIN_PROJECTILE = 
        ENTITY_TYPES.register("javelin_projectile",
            () -> EntityType.Builder.<JavelinProjectile>of(JavelinProjectile::new, MobCategory.MISC)
                .sized(0.3F, 0.3F)
                .clientTrackingRange(4)
                .updateInterval(20)
                .build("valrolix_tensura_addon:javelin_projectile"));

    /**
     * Uses the same 0.25-block cube and once-per-second sync as the rifle round.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FireBoltProjectile>> FIRE_BOLT = 
        ENTITY_TYPES.register("fire_bolt",
            () -> EntityType.Builder.<FireBoltProjectile>of(FireBoltProjectile::new, MobCategory.MISC)
                .sized(0.25F, 0.25F)
                .clientTrackingRange(4)
                .updateInterval(20)
                .build("valrolix_tensura_addon:fire_bolt"));

    /**
     * This registration has the same values as the fire bolt. Changing one does not change the
     * other, because each builder is separate.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RibaudequinBolt>> RIBAUDEQUIN_BOLT = 
        ENTITY_TYPES.register("ribaudequin_bolt",
            () -> EntityType.Builder.<RibaudequinBolt>of(RibaudequinBolt::new, MobCategory.MISC)
                .sized(0.25F, 0.25F)
                .clientTrackingRange(4)
                .updateInterval(20)
                .build("valrolix_tensura_addon:ribaudequin_bolt"));

    // Otherworlder
    public static final DeferredHolder<EntityType<?>, EntityType<OtherworlderHiroshiFunasaka>> OTHERWORLDER_HIROSHI_FUNASAKA =
            ENTITY_TYPES.register("otherworlder_hiroshi_funasaka",
                    () -> EntityType.Builder.<OtherworlderHiroshiFunasaka>of(OtherworlderHiroshiFunasaka::new, MobCategory.CREATURE)
                            .sized(0.6F, 1.8F)
                            .clientTrackingRange(10)
                            .updateInterval(2)
                            .build("valrolix_tensura_addon:otherworlder_hiroshi_funasaka"));

    /**
     * Every otherworlder type in this group uses CREATURE with a 0.6 by 1.8 block hitbox, the same
     * as a player's. Clients track them within 10 chunks (160 blocks), and each is resent every 2
     * ticks, ten times per second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<OtherworlderHansDriesch>> OTHERWORLDER_HANS_DRIESCH =
            ENTITY_TYPES.register("otherworlder_hans_driesch",
                    () -> EntityType.Builder.<OtherworlderHansDriesch>of(OtherworlderHansDriesch::new, MobCategory.CREATURE)
                            .sized(0.6F, 1.8F)
                            .clientTrackingRange(10)
                            .updateInterval(2)
                            .build("valrolix_tensura_addon:otherworlder_hans_driesch"));

    /**
     * These are the same settings as the other otherworlders. Only the factory and the registry
     * path differ.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<OtherworlderAlbertHamiltonFish>> OTHERWORLDER_ALBERT_HAMILTON_FISH =
            ENTITY_TYPES.register("otherworlder_albert_hamilton_fish",
                    () -> EntityType.Builder.<OtherworlderAlbertHamiltonFish>of(OtherworlderAlbertHamiltonFish::new, MobCategory.CREATURE)
                            .sized(0.6F, 1.8F)
                            .clientTrackingRange(10)
                            .updateInterval(2)
                            .build("valrolix_tensura_addon:otherworlder_albert_hamilton_fish"));

    /**
     * Each otherworlder has its own builder, so a size or range tweak must be repeated on every
     * field in the group.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<OtherworlderHansUlrichRudel>> OTHERWORLDER_HANS_ULRICH_RUDEL =
            ENTITY_TYPES.register("otherworlder_hans_ulrich_rudel",
                    () -> EntityType.Builder.<OtherworlderHansUlrichRudel>of(OtherworlderHansUlrichRudel::new, MobCategory.CREATURE)
                            .sized(0.6F, 1.8F)
                            .clientTrackingRange(10)
                            .updateInterval(2)
                            .build("valrolix_tensura_addon:otherworlder_hans_ulrich_rudel"));

    /**
     * Its path follows the otherworlder_ prefix pattern, which its build string must repeat
     * exactly.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<OtherworlderAlbertEinstein>> OTHERWORLDER_ALBERT_EINSTEIN =
            ENTITY_TYPES.register("otherworlder_albert_einstein",
                    () -> EntityType.Builder.<OtherworlderAlbertEinstein>of(OtherworlderAlbertEinstein::new, MobCategory.CREATURE)
                            .sized(0.6F, 1.8F)
                            .clientTrackingRange(10)
                            .updateInterval(2)
                            .build("valrolix_tensura_addon:otherworlder_albert_einstein"));

    /**
     * Same CREATURE category, hitbox and sync as the rest of the group.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<OtherworlderPolPot>> OTHERWORLDER_POL_POT =
            ENTITY_TYPES.register("otherworlder_pol_pot",
                    () -> EntityType.Builder.<OtherworlderPolPot>of(OtherworlderPolPot::new, MobCategory.CREATURE)
                            .sized(0.6F, 1.8F)
                            .clientTrackingRange(10)
                            .updateInterval(2)
                            .build("valrolix_tensura_addon:otherworlder_pol_pot"));

    /**
     * The last otherworlder entry. Its settings match the group: 0.6 by 1.8, 10 chunks and every 2
     * ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<OtherworlderGaiusJuliusCaesar>> OTHERWORLDER_GAIUS_JULIUS_CAESAR =
            ENTITY_TYPES.register("otherworlder_gaius_julius_caesar",
                    () -> EntityType.Builder.<OtherworlderGaiusJuliusCaesar>of(OtherworlderGaiusJuliusCaesar::new, MobCategory.CREATURE)
                            .sized(0.6F, 1.8F)
                            .clientTrackingRange(10)
                            .updateInterval(2)
                            .build("valrolix_tensura_addon:otherworlder_gaius_julius_caesar"));

    /**
     * A 0.35-block cube, tracked within 8 chunks (128 blocks) and resent every 10 ticks, twice per
     * second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GravityAppleEntity>> GRAVITY_APPLE =
        ENTITY_TYPES.register("gravity_apple",
            () -> EntityType.Builder.<GravityAppleEntity>of(GravityAppleEntity::new, MobCategory.MISC)
                .sized(0.35F, 0.35F)
                .clientTrackingRange(8)
                .updateInterval(10)
                .build("valrolix_tensura_addon:gravity_apple"));

    /**
     * This is the smallest projectile hitbox in the register, a 0.2-block cube. It is tracked
     * within 6 chunks (96 blocks), a little farther than the 4-chunk projectiles, and resent once
     * per second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SimoHayhaBulletProjectile>> SIMO_HAYHA_BULLET =
        ENTITY_TYPES.register("simo_hayha_bullet",
            () -> EntityType.Builder.<SimoHayhaBulletProjectile>of(SimoHayhaBulletProjectile::new, MobCategory.MISC)
                .sized(0.2F, 0.2F)
                .clientTrackingRange(6)
                .updateInterval(20)
                .build("valrolix_tensura_addon:simo_hayha_bullet"));

    /**
     * The only MONSTER-category type in the register. Its hitbox is wider than it is tall, 0.9 by
     * 0.55 blocks. It uses the same 10-chunk, every-2-ticks sync as the otherworlders.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodLeechEntity>> BLOOD_LEECH =
        ENTITY_TYPES.register("blood_leech",
            () -> EntityType.Builder.<BloodLeechEntity>of(BloodLeechEntity::new, MobCategory.MONSTER)
                .sized(0.9F, 0.55F)
                .clientTrackingRange(10)
                .updateInterval(2)
                .build("valrolix_tensura_addon:blood_leech"));

    /**
     * Integer.MAX_VALUE as the interval means the periodic position resend effectively never comes
     * due. The same holds for the enigma marker. Its 0.1-block cube is the smallest hitbox here.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodBeamVisualEntity>> BLOOD_BEAM =
        ENTITY_TYPES.register("blood_beam",
            () -> EntityType.Builder.<BloodBeamVisualEntity>of(BloodBeamVisualEntity::new, MobCategory.MISC)
                .sized(0.1F, 0.1F)
                .clientTrackingRange(10)
                .updateInterval(Integer.MAX_VALUE)
                .build("valrolix_tensura_addon:blood_beam"));

    /**
     * A 0.4-block cube, tracked within 10 chunks and resent every 3 ticks, about 6.7 times per
     * second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GrandSilverFragmentEntity>> GRAND_SILVER_FRAGMENT =
        ENTITY_TYPES.register("grand_silver_fragment",
            () -> EntityType.Builder.<GrandSilverFragmentEntity>of(GrandSilverFragmentEntity::new, MobCategory.MISC)
                .sized(0.4F, 0.4F)
                .clientTrackingRange(10)
                .updateInterval(3)
                .build("valrolix_tensura_addon:grand_silver_fragment"));

    /**
     * Uses the same 3-tick, 10-chunk sync as the fragment, with a slightly smaller 0.3-block cube.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GrandSilverDomeShardEntity>> GRAND_SILVER_DOME_SHARD =
        ENTITY_TYPES.register("grand_silver_dome_shard",
            () -> EntityType.Builder.<GrandSilverDomeShardEntity>of(GrandSilverDomeShardEntity::new, MobCategory.MISC)
                .sized(0.3F, 0.3F)
                .clientTrackingRange(10)
                .updateInterval(3)
                .build("valrolix_tensura_addon:grand_silver_dome_shard"));

    /**
     * This is the largest hitbox in the register, 1.1 blocks wide and 3.2 tall. It is registered
     * as CREATURE, and clients track it within 12 chunks (192 blocks), resending its position
     * every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ThemEntity>> THEM =
        ENTITY_TYPES.register("them",
            () -> EntityType.Builder.<ThemEntity>of(ThemEntity::new, MobCategory.CREATURE)
                .sized(1.1f, 3.2f)
                .clientTrackingRange(12)
                .updateInterval(3)
                .build("valrolix_tensura_addon:them"));

    /**
     * Must run once with the mod's event bus during mod construction, before registry events are
     * posted. Holders read before registration completes are still unbound.
     */
    public static void register(IEventBus modEventBus) {
        // Attaches the deferred register to the bus. It then handles the registry event by running
        // each queued supplier and binding the matching holder to the built EntityType.
        ENTITY_TYPES.register(modEventBus);
    }
}
