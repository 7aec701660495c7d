// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.data;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/** Tensura entity-type tags; their members are bound in the entity-type registry (Tensura's tag data). */
public final class TensuraEntityTags {
    private TensuraEntityTags() {}

    public static final TagKey<EntityType<?>> HUMAN_LIKE = create("human_like", List.of("minecraft:player",
            "minecraft:villager", "minecraft:wandering_trader", "minecraft:witch", "minecraft:pillager",
            "minecraft:vindicator", "minecraft:evoker", "minecraft:illusioner", "tensura:clone"));
    public static final TagKey<EntityType<?>> SPIRITUAL = create("spiritual", List.of("minecraft:vex", "minecraft:allay"));

    private static TagKey<EntityType<?>> create(String name, List<String> members) {
        TagKey<EntityType<?>> tag = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", name));
        BuiltInRegistries.ENTITY_TYPE.bindTag(tag, members.stream().map(ResourceLocation::parse).toList());
        return tag;
    }
}
