// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private ResourceKey<LootTable> lootTable;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    /** A shape from pixel coordinates (0..16). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    @Override
    public Item asItem() {
        Item air = Items.AIR; // loads the vanilla block items first
        Item item = Item.BY_BLOCK.get(this);
        return item != null ? item : air;
    }

    public float getFriction() { return friction; }
    public float getExplosionResistance() { return explosionResistance; }
    public float getSpeedFactor() { return properties.speedFactor(); }
    public float getJumpFactor() { return properties.jumpFactor(); }

    /** After a player broke the block: drops its loot (rolled with the player's tool). */
    public void playerDestroy(Level level, net.minecraft.world.entity.player.Player player, BlockPos pos, BlockState state,
                              BlockEntity blockEntity, ItemStack tool) {
        // Only drops the loot here, while Minecraft's playerDestroy also awards the block-mined
        // statistic and adds food exhaustion to the player before dropping.
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        // The registry path is used as it stands, so a slash stays in the id, unlike Minecraft,
        // which turns slashes in the path into dots.
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
    }
    /** The block's loot table key, minecraft:blocks/&lt;path&gt; style; none when the properties say noLootTable. */
    public ResourceKey<LootTable> getLootTable() {
        if (lootTable == null) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
            lootTable = properties.hasNoLootTable() || id == null ? BuiltInLootTables.EMPTY
                    : ResourceKey.create(Registries.LOOT_TABLE, id.withPrefix("blocks/"));
        }
        return lootTable;
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        Block block = state.getBlock();
        if (block.getLootTable() == BuiltInLootTables.EMPTY) return List.of();
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, tool)
                .withParameter(LootContextParams.BLOCK_STATE, state)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, breaker)
                .withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity)
                .create(LootContextParamSets.BLOCK);
        LootTable table = level.getServer().reloadableRegistries().getLootTable(block.getLootTable());
        return table.getRandomItems(params);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        if (level instanceof ServerLevel server) {
            // Minecraft also calls spawnAfterBreak on the state at this point, which can drop
            // experience; this stub only pops the loot stacks.
            for (ItemStack drop : getDrops(state, server, pos, blockEntity, breaker, tool)) popResource(level, pos, drop);
        }
    }

    /** Spawns the stack as an item entity near the middle of the block (server side only). */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // There is no doTileDrops game rule check here, unlike Minecraft, which drops nothing when
        // that rule is off. The height is also not lowered by half an item entity's height, as
        // Minecraft does.
        if (level.isClientSide || stack.isEmpty()) return;
        double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
