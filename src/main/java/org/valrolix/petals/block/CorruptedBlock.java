package org.valrolix.petals.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A corrupted form of a block placed by the corruption spread.
 *
 * Corruption is tracked via the {@link #CORRUPTION} blockstate property (1–3).
 * Shape scales with corruption level:
 *   - Level 1: full block
 *   - Level 2: 8px tall (half height)
 *   - Level 3: 4px tall
 *
 * The collision shape matches the visual shape.
 */
public class CorruptedBlock extends Block {

    /** Corruption intensity: 1 = normal, 2 = heavy, 3 = nearly destroyed. */
    public static final IntegerProperty CORRUPTION = IntegerProperty.create("corruption", 1, 3);

    private static final VoxelShape SHAPE_FULL = Shapes.block();
    /**
     * Block.box works in pixels from 0 to 16, so a height of 8 is half a block.
     */
    private static final VoxelShape SHAPE_HALF = Block.box(0, 0, 0, 16, 8, 16);
    /**
     * A height of 4 pixels is a quarter of a block.
     */
    private static final VoxelShape SHAPE_THIN = Block.box(0, 0, 0, 16, 4, 16);

    public CorruptedBlock() {
        // Hardness and blast resistance are both 0.5. noOcclusion keeps the partial shapes from
        // hiding the faces of neighbouring blocks. The suffocation override stops entities
        // standing inside a lowered block from suffocating.
        super(BlockBehaviour.Properties.ofLegacyCopy(Blocks.SOUL_SOIL)
                .strength(0.5F, 0.5F)
                .noOcclusion()
                .isSuffocating((state, level, pos) -> false));

        this.registerDefaultState(this.stateDefinition.any()
                .setValue(CORRUPTION, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CORRUPTION);
    }

    // ── Shape reflects corruption level ─────────────────────────

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The property only allows 1 to 3, so the default branch is level 1.
        return switch (state.getValue(CORRUPTION)) {
            case 2 -> SHAPE_HALF;
            case 3 -> SHAPE_THIN;
            default -> SHAPE_FULL;
        };
    }

    /**
     * Using the visual shape for collision means entities sink into level 2 and 3 blocks.
     */
    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShape(state, level, pos, context);
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        return false;
    }

    /**
     * Whether the given corruption level counts as passable.
     * Level 3 is the thinnest shape.
     */
    public static boolean isPassable(int corruption) {
        // Only level 3 counts as passable. Level 1 is a full block and level 2 is half a block.
        return corruption >= 3;
    }
}
