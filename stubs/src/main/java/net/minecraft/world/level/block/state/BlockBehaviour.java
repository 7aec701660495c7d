// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Block behaviour read from its Properties; Block overrides what it needs. */
public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;
    protected final float friction;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
        this.friction = properties.friction;
    }

    public Properties properties() { return properties; }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? state.getShape(level, pos, context) : Shapes.empty();
    }
    protected boolean useShapeForLightOcclusion(BlockState state) { return false; }
    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }
    /**
     * This takes no placement context; Minecraft's canBeReplaced also refuses when the held item
     * is this block's own item.
     */
    protected boolean canBeReplaced(BlockState state) { return properties.replaceable; }
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    protected void onPlace(BlockState state, net.minecraft.world.level.Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}
    protected void neighborChanged(BlockState state, net.minecraft.world.level.Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean movedByPiston) {}
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    protected boolean isRandomlyTicking(BlockState state) { return properties.isRandomlyTicking; }
    /** Right click on the block (empty hand, or an item that passes to the block); PASS does nothing. */
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, net.minecraft.world.level.Level level, BlockPos pos,
                                                                   net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public static class Properties {
        MapColor mapColor = MapColor.NONE;
        boolean hasCollision = true;
        SoundType soundType = SoundType.STONE;
        float explosionResistance;
        float destroyTime;
        float friction = 0.6F;
        float speedFactor = 1.0F;
        float jumpFactor = 1.0F;
        boolean isRandomlyTicking;
        boolean canOcclude = true;
        boolean replaceable;
        boolean liquid;
        boolean noLootTable;
        boolean requiresCorrectTool;
        boolean isAir;
        PushReaction pushReaction = PushReaction.NORMAL;
        /**
         * The default here is isSolid; Minecraft's default needs the state to block motion and to
         * have a full-cube collision shape.
         */
        StatePredicate isSuffocating = (state, level, pos) -> state.isSolid();

        private Properties() {}

        public static Properties of() { return new Properties(); }

        /** Like ofFullCopy but, as in the game, without the loot, tool and suffocation settings. */
        public static Properties ofLegacyCopy(BlockBehaviour block) {
            Properties src = block.properties, p = new Properties();
            p.mapColor = src.mapColor; p.hasCollision = src.hasCollision; p.soundType = src.soundType;
            p.explosionResistance = src.explosionResistance; p.destroyTime = src.destroyTime; p.friction = src.friction;
            p.speedFactor = src.speedFactor; p.jumpFactor = src.jumpFactor; p.isRandomlyTicking = src.isRandomlyTicking;
            p.canOcclude = src.canOcclude; p.replaceable = src.replaceable; p.liquid = src.liquid;
            p.isAir = src.isAir; p.pushReaction = src.pushReaction;
            return p;
        }

        public Properties mapColor(MapColor color) { this.mapColor = color; return this; }
        public Properties noCollission() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties noOcclusion() { this.canOcclude = false; return this; }
        public Properties friction(float f) { this.friction = f; return this; }
        public Properties speedFactor(float f) { this.speedFactor = f; return this; }
        public Properties sound(SoundType type) { this.soundType = type; return this; }
        public Properties strength(float destroyTime, float resistance) { this.destroyTime = destroyTime; this.explosionResistance = Math.max(0, resistance); return this; }
        public Properties strength(float value) { return strength(value, value); }
        public Properties instabreak() { return strength(0.0F); }
        public Properties randomTicks() { this.isRandomlyTicking = true; return this; }
        public Properties air() { this.isAir = true; return this; }
        public Properties replaceable() { this.replaceable = true; return this; }
        public Properties liquid() { this.liquid = true; return this; }
        public Properties noLootTable() { this.noLootTable = true; return this; }
        public Properties requiresCorrectToolForDrops() { this.requiresCorrectTool = true; return this; }
        public Properties pushReaction(PushReaction r) { this.pushReaction = r; return this; }
        public Properties isSuffocating(StatePredicate p) { this.isSuffocating = p; return this; }

        public boolean hasCollision() { return hasCollision; }
        public float speedFactor() { return speedFactor; }
        public float jumpFactor() { return jumpFactor; }
        public boolean isAir() { return isAir; }
        public boolean isLiquid() { return liquid; }
        public boolean isReplaceable() { return replaceable; }
        public boolean hasNoLootTable() { return noLootTable; }
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }
}
