// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Vanilla blocks this project names, registered as minecraft:&lt;name&gt; when the class initialises. */
public class Blocks {
    /**
     * Only the blocks below are registered by this stub, while Minecraft's Blocks registers every
     * vanilla block.
     */
    private static final float UNBREAKABLE = -1.0F, NO_BLAST = 3600000.0F;

    public static final Block AIR = register("air", new AirBlock(Properties.of().air().replaceable().noCollission().noLootTable()));
    /**
     * Many entries are plain Block instances where Minecraft uses a dedicated class, such as
     * grass, spawner, ender chest, torches, lanterns and campfires. They carry none of that
     * class's behaviour, such as spreading or redstone power.
     */
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().mapColor(MapColor.GRASS).strength(0.6F).randomTicks().sound(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().mapColor(MapColor.STONE).strength(UNBREAKABLE, NO_BLAST).noLootTable()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().mapColor(MapColor.WATER).replaceable().noCollission().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable().liquid()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().randomTicks().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable().liquid()));
    public static final Block SAND = register("sand", new Block(Properties.of().mapColor(MapColor.SAND).strength(0.5F)));
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(0.5F)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().mapColor(MapColor.STONE).strength(0.6F)));
    public static final Block OAK_LEAVES = register("oak_leaves", leaves());
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", leaves());
    public static final Block BIRCH_LEAVES = register("birch_leaves", leaves());
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", leaves());
    public static final Block ACACIA_LEAVES = register("acacia_leaves", leaves());
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", leaves());
    public static final Block MANGROVE_LEAVES = register("mangrove_leaves", leaves());
    public static final Block AZALEA_LEAVES = register("azalea_leaves", leaves());
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", leaves());
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().noCollission().strength(4.0F).requiresCorrectToolForDrops().pushReaction(PushReaction.DESTROY)));
    public static final Block SHORT_GRASS = register("short_grass", plant(true));
    public static final Block FERN = register("fern", plant(true));
    public static final Block DEAD_BUSH = register("dead_bush", plant(true));
    public static final Block SEAGRASS = register("seagrass", plant(true));
    public static final Block TALL_GRASS = register("tall_grass", plant(true));
    public static final Block LARGE_FERN = register("large_fern", plant(true));
    public static final Block KELP = register("kelp", plant(false));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Properties.of().mapColor(MapColor.GOLD).strength(3.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().mapColor(MapColor.METAL).strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block FIRE = register("fire", new FireBlock(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().instabreak().noLootTable().pushReaction(PushReaction.DESTROY)));
    /**
     * No light level is set for the torches, lanterns or campfires, so they give no light here,
     * unlike Minecraft, where each emits light (the campfires only when lit).
     */
    public static final Block REDSTONE_TORCH = register("redstone_torch", new Block(Properties.of().noCollission().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block REDSTONE_WALL_TORCH = register("redstone_wall_torch", new Block(Properties.of().noCollission().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block SPAWNER = register("spawner", new Block(Properties.of().mapColor(MapColor.STONE).strength(5.0F).requiresCorrectToolForDrops().noOcclusion()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD)));
    public static final Block WHEAT = register("wheat", crop());
    /**
     * A plain Block with no layers property, unlike Minecraft's snow layer block, which stacks up
     * to eight layers.
     */
    public static final Block SNOW = register("snow", new Block(Properties.of().mapColor(MapColor.SNOW).replaceable().strength(0.1F).requiresCorrectToolForDrops()));
    public static final Block ICE = register("ice", new Block(Properties.of().mapColor(MapColor.ICE).friction(0.98F).randomTicks().strength(0.5F).noOcclusion()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().mapColor(MapColor.SNOW).strength(0.2F).requiresCorrectToolForDrops()));
    public static final Block SUGAR_CANE = register("sugar_cane", plant(false));
    public static final Block SOUL_SAND = register("soul_sand", new Block(Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F).speedFactor(0.4F)));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F)));
    public static final Block VINE = register("vine", plant(true));
    public static final Block GLOW_LICHEN = register("glow_lichen", plant(true));
    public static final Block LILY_PAD = register("lily_pad", new Block(Properties.of().mapColor(MapColor.PLANT).instabreak().noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block END_PORTAL = register("end_portal", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).noCollission().strength(UNBREAKABLE, NO_BLAST).noLootTable().pushReaction(PushReaction.BLOCK)));
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", new Block(Properties.of().mapColor(MapColor.COLOR_GREEN).strength(UNBREAKABLE, NO_BLAST).noLootTable()));
    public static final Block ENDER_CHEST = register("ender_chest", new Block(Properties.of().mapColor(MapColor.STONE).strength(22.5F, 600.0F).requiresCorrectToolForDrops()));
    public static final Block COMMAND_BLOCK = register("command_block", new Block(Properties.of().mapColor(MapColor.COLOR_BROWN).strength(UNBREAKABLE, NO_BLAST).noLootTable()));
    public static final Block BARRIER = register("barrier", new Block(Properties.of().strength(UNBREAKABLE, NO_BLAST).noLootTable().noOcclusion()));
    public static final Block CARROTS = register("carrots", crop());
    public static final Block POTATOES = register("potatoes", crop());
    public static final Block PACKED_ICE = register("packed_ice", new Block(Properties.of().mapColor(MapColor.ICE).friction(0.98F).strength(0.5F)));
    public static final Block RED_BANNER = register("red_banner", new BannerBlock(Properties.of().mapColor(MapColor.WOOD).noCollission().strength(1.0F)));
    public static final Block BEETROOTS = register("beetroots", crop());
    public static final Block KELP_PLANT = register("kelp_plant", plant(false));
    public static final Block BAMBOO = register("bamboo", new Block(Properties.of().mapColor(MapColor.PLANT).strength(1.0F).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block LANTERN = register("lantern", new Block(Properties.of().mapColor(MapColor.METAL).strength(3.5F).requiresCorrectToolForDrops().noOcclusion()));
    public static final Block SOUL_LANTERN = register("soul_lantern", new Block(Properties.of().mapColor(MapColor.METAL).strength(3.5F).requiresCorrectToolForDrops().noOcclusion()));
    public static final Block CAMPFIRE = register("campfire", new Block(Properties.of().mapColor(MapColor.PODZOL).strength(2.0F).noOcclusion()));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(Properties.of().mapColor(MapColor.PODZOL).strength(2.0F).noOcclusion()));
    public static final Block WARPED_ROOTS = register("warped_roots", plant(true));
    public static final Block NETHER_SPROUTS = register("nether_sprouts", plant(true));
    public static final Block CRIMSON_ROOTS = register("crimson_roots", plant(true));
    public static final Block WEEPING_VINES = register("weeping_vines", plant(false));
    public static final Block TWISTING_VINES = register("twisting_vines", plant(false));
    public static final Block NETHERITE_BLOCK = register("netherite_block", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).strength(50.0F, 1200.0F).requiresCorrectToolForDrops()));
    public static final Block COPPER_BLOCK = register("copper_block", new Block(Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(3.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block RAW_IRON_BLOCK = register("raw_iron_block", new Block(Properties.of().mapColor(MapColor.RAW_IRON).strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block RAW_COPPER_BLOCK = register("raw_copper_block", new Block(Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block RAW_GOLD_BLOCK = register("raw_gold_block", new Block(Properties.of().mapColor(MapColor.GOLD).strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block SCULK = register("sculk", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).strength(0.2F)));
    public static final Block SCULK_VEIN = register("sculk_vein", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).replaceable().noCollission().strength(0.2F).pushReaction(PushReaction.DESTROY)));
    public static final Block SCULK_CATALYST = register("sculk_catalyst", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).strength(3.0F, 3.0F)));
    public static final Block SCULK_SENSOR = register("sculk_sensor", new Block(Properties.of().mapColor(MapColor.COLOR_CYAN).strength(1.5F).noOcclusion()));
    public static final Block SCULK_SHRIEKER = register("sculk_shrieker", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).strength(3.0F, 3.0F)));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new EnchantingTableBlock(Properties.of().mapColor(MapColor.COLOR_RED).strength(5.0F, 1200.0F).requiresCorrectToolForDrops()));

    static {
        // Minecraft runs FireBlock.bootStrap from its game bootstrap. Here it runs when Blocks
        // initialises, after the fields above are registered.
        FireBlock.bootStrap();
        // The vanilla block tags the host's tools and tiers read (which tool mines what, which tier is too low).
        tag("mineable/pickaxe", STONE, GOLD_BLOCK, IRON_BLOCK, SPAWNER, ICE, PACKED_ICE, ENDER_CHEST, LANTERN, SOUL_LANTERN,
                NETHERITE_BLOCK, COPPER_BLOCK, RAW_IRON_BLOCK, RAW_COPPER_BLOCK, RAW_GOLD_BLOCK);
        tag("mineable/shovel", GRASS_BLOCK, DIRT, SAND, RED_SAND, GRAVEL, SNOW, SNOW_BLOCK, SOUL_SAND, SOUL_SOIL);
        tag("mineable/axe", CHEST, CAMPFIRE, SOUL_CAMPFIRE, RED_BANNER, BAMBOO);
        tag("mineable/hoe", OAK_LEAVES, SPRUCE_LEAVES, BIRCH_LEAVES, JUNGLE_LEAVES, ACACIA_LEAVES, DARK_OAK_LEAVES, MANGROVE_LEAVES,
                AZALEA_LEAVES, FLOWERING_AZALEA_LEAVES, SCULK, SCULK_VEIN, SCULK_CATALYST, SCULK_SENSOR, SCULK_SHRIEKER);
        tag("leaves", OAK_LEAVES, SPRUCE_LEAVES, BIRCH_LEAVES, JUNGLE_LEAVES, ACACIA_LEAVES, DARK_OAK_LEAVES, MANGROVE_LEAVES,
                AZALEA_LEAVES, FLOWERING_AZALEA_LEAVES);
        // These tags are bound once here with fixed members, unlike Minecraft, where block tags
        // are loaded from data packs and list many more blocks. For the blocks named here, the
        // tier sets agree with vanilla. For example, a raw gold block needs an iron tool, so it is
        // in the wooden, gold and stone incorrect-tool tags but not the iron one.
        tag("incorrect_for_wooden_tool", IRON_BLOCK, GOLD_BLOCK, COPPER_BLOCK, NETHERITE_BLOCK, RAW_IRON_BLOCK, RAW_COPPER_BLOCK, RAW_GOLD_BLOCK);
        tag("incorrect_for_gold_tool", IRON_BLOCK, GOLD_BLOCK, COPPER_BLOCK, NETHERITE_BLOCK, RAW_IRON_BLOCK, RAW_COPPER_BLOCK, RAW_GOLD_BLOCK);
        tag("incorrect_for_stone_tool", GOLD_BLOCK, NETHERITE_BLOCK, RAW_GOLD_BLOCK);
        tag("incorrect_for_iron_tool", NETHERITE_BLOCK);
        tag("incorrect_for_diamond_tool");
        tag("incorrect_for_netherite_tool");
    }

    private static void tag(String name, Block... blocks) {
        java.util.List<ResourceLocation> ids = new java.util.ArrayList<>();
        for (Block b : blocks) ids.add(BuiltInRegistries.BLOCK.getKey(b));
        BuiltInRegistries.BLOCK.bindTag(net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.BLOCK,
                ResourceLocation.withDefaultNamespace(name)), ids);
    }

    private static Block leaves() {
        // Unlike Minecraft's leaves, these set no spawn rule, no view-blocking or
        // redstone-conductor override and no lava ignition; only suffocation is turned off.
        return new LeavesBlock(Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().noOcclusion().isSuffocating((s, l, p) -> false).pushReaction(PushReaction.DESTROY));
    }

    private static Block plant(boolean replaceable) {
        Properties p = Properties.of().mapColor(MapColor.PLANT).noCollission().instabreak().pushReaction(PushReaction.DESTROY);
        // Each plant is a plain Block, so it has none of the placement or survival rules of
        // Minecraft's plant classes.
        return new Block(replaceable ? p.replaceable() : p);
    }

    private static Block crop() {
        return new CropBlock(Properties.of().mapColor(MapColor.PLANT).noCollission().randomTicks().instabreak().pushReaction(PushReaction.DESTROY));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
