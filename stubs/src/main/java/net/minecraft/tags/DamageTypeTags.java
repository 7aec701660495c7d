// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.tags;

import java.util.Arrays;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** Vanilla damage type tags the project checks, with their vanilla members (by id). */
public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_EXPLOSION = create("is_explosion", "explosion", "player_explosion", "bad_respawn_point", "fireworks");
    public static final TagKey<DamageType> IS_FIRE = create("is_fire", "in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
    public static final TagKey<DamageType> IS_PROJECTILE = create("is_projectile", "arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown", "wind_charge");
    public static final TagKey<DamageType> BYPASSES_ARMOR = create("bypasses_armor", "on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither", "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic", "fell_out_of_world", "generic_kill", "sonic_boom", "outside_border");
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = create("bypasses_invulnerability", "fell_out_of_world", "generic_kill");
    public static final TagKey<DamageType> IS_FALL = create("is_fall", "fall", "stalagmite");
    public static final TagKey<DamageType> BYPASSES_COOLDOWN = create("bypasses_cooldown");
    public static final TagKey<DamageType> BYPASSES_EFFECTS = create("bypasses_effects", "starve");
    public static final TagKey<DamageType> BYPASSES_RESISTANCE = create("bypasses_resistance", "fell_out_of_world", "generic_kill");
    public static final TagKey<DamageType> NO_ANGER = create("no_anger", "mob_attack_no_aggro");
    public static final TagKey<DamageType> NO_IMPACT = create("no_impact", "drown");
    public static final TagKey<DamageType> NO_KNOCKBACK = create("no_knockback", "explosion", "player_explosion", "bad_respawn_point",
            "in_fire", "lightning_bolt", "on_fire", "lava", "hot_floor", "in_wall", "cramming", "drown", "starve", "cactus", "fall",
            "fly_into_wall", "fell_out_of_world", "generic", "magic", "wither", "dragon_breath", "dry_out", "sweet_berry_bush", "freeze",
            "stalagmite", "outside_border", "generic_kill", "campfire");

    private DamageTypeTags() {}

    /**
     * Binds the listed members when the class loads. In the game, a TagKey is only a name, and its
     * members come from data-pack tag files, so changes made by data packs are not seen here.
     */
    private static TagKey<DamageType> create(String name, String... members) {
        TagKey<DamageType> tag = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        Registry<DamageType> registry = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY).registryOrThrow(Registries.DAMAGE_TYPE);
        registry.bindTag(tag, Arrays.stream(members).map(ResourceLocation::withDefaultNamespace).toList());
        return tag;
    }
}
