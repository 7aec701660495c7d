// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.data;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** Tensura block tags; their members are bound in the block registry (Tensura's tag data). */
public final class TensuraBlockTags {
    private TensuraBlockTags() {}

    public static final TagKey<Block> TRAP_BLOCKS = create("trap_blocks", List.of("minecraft:tripwire",
            "minecraft:tripwire_hook", "minecraft:stone_pressure_plate", "minecraft:oak_pressure_plate",
            "minecraft:light_weighted_pressure_plate", "minecraft:heavy_weighted_pressure_plate", "minecraft:tnt"));

    private static TagKey<Block> create(String name, List<String> members) {
        TagKey<Block> tag = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("tensura", name));
        BuiltInRegistries.BLOCK.bindTag(tag, members.stream().map(ResourceLocation::parse).toList());
        return tag;
    }
}
