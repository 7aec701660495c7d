// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.tags;

import java.util.Arrays;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/** Vanilla entity type tags the project checks, with their vanilla members (by id). */
public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> UNDEAD = create("undead", "skeleton", "stray", "wither_skeleton", "skeleton_horse",
            "zombie", "husk", "drowned", "zombie_villager", "zombified_piglin", "zombie_horse", "zoglin", "phantom", "wither", "bogged");
    public static final TagKey<EntityType<?>> ARTHROPOD = create("arthropod", "bee", "endermite", "silverfish", "spider", "cave_spider");
    public static final TagKey<EntityType<?>> SKELETONS = create("skeletons", "skeleton", "stray", "wither_skeleton", "skeleton_horse", "bogged");
    public static final TagKey<EntityType<?>> ZOMBIES = create("zombies", "zombie_horse", "zombie", "zombie_villager", "zombified_piglin", "zoglin", "drowned", "husk");

    private EntityTypeTags() {}

    private static TagKey<EntityType<?>> create(String name, String... members) {
        TagKey<EntityType<?>> tag = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name));
        // Members are hard-coded and bound when the class loads; Minecraft fills tags from data
        // pack files, so data packs cannot change these.
        BuiltInRegistries.ENTITY_TYPE.bindTag(tag, Arrays.stream(members).map(ResourceLocation::withDefaultNamespace).toList());
        return tag;
    }
}
