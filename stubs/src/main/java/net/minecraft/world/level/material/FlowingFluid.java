// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A fluid with a source form (amount 8) and a flowing form (LEVEL 1..8), both possibly falling. */
public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) { builder.add(FALLING); }

    public abstract Fluid getFlowing();
    public abstract Fluid getSource();

    public FluidState getFlowing(int level, boolean falling) {
        return getFlowing().defaultFluidState().setValue(LEVEL, level).setValue(FALLING, falling);
    }
    public FluidState getSource(boolean falling) { return getSource().defaultFluidState().setValue(FALLING, falling); }

    @Override public boolean isSame(Fluid fluid) { return fluid == getSource() || fluid == getFlowing(); }
    @Override public float getHeight(FluidState state, BlockGetter level, BlockPos pos) { return getOwnHeight(state); }
    @Override public float getOwnHeight(FluidState state) { return state.getAmount() / 9.0F; }

    /** Amount lost per block of horizontal spread. */
    public int getDropOff(net.minecraft.world.level.LevelReader level) { return 1; }

    /** A flowing fluid first re-reads its amount from its neighbours (drying up without them), then spreads. */
    @Override
    protected void tick(Level level, BlockPos pos, FluidState state) {
        if (!state.isSource()) {
            FluidState next = getNewLiquid(level, pos);
            if (next.isEmpty()) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                return;
            }
            if (next != state) {
                state = next;
                level.setBlock(pos, next.createLegacyBlock(), 3);
            }
        }
        spread(level, pos, state);
    }

    /** Falling from the same fluid above, a new source between two sources (if the type allows), else the best neighbour less the drop-off. */
    protected FluidState getNewLiquid(Level level, BlockPos pos) {
        int best = 0;
        int sources = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            FluidState n = level.getFluidState(pos.relative(d));
            if (!isSame(n.getType())) continue;
            if (n.isSource()) sources++;
            best = Math.max(best, n.getAmount());
        }
        FluidState source = getSource(false);
        if (sources >= 2 && source.getFluidType().canConvertToSource(source)) {
            FluidState below = level.getFluidState(pos.below());
            if (level.getBlockState(pos.below()).isSolid() || isSame(below.getType()) && below.isSource()) return source;
        }
        if (isSame(level.getFluidState(pos.above()).getType())) return getFlowing(8, true);
        int amount = best - getDropOff(level);
        return amount <= 0 ? Fluids.EMPTY.defaultFluidState() : getFlowing(amount, false);
    }

    /** Down into open space first; over open space or the same fluid only a source also spreads sideways, with the drop-off taken. */
    protected void spread(Level level, BlockPos pos, FluidState state) {
        BlockPos below = pos.below();
        boolean open = canHold(level, below);
        if (open) level.setBlock(below, getFlowing(8, true).createLegacyBlock(), 3);
        if ((open || isSame(level.getFluidState(below).getType())) && !state.isSource()) return;
        int amount = (state.getValue(FALLING) ? 8 : state.getAmount()) - getDropOff(level);
        if (amount <= 0) return;
        FluidState side = getFlowing(amount, false);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos p = pos.relative(d);
            FluidState there = level.getFluidState(p);
            boolean fill = isSame(there.getType()) ? !there.isSource() && there.getAmount() < amount : canHold(level, p);
            if (fill) level.setBlock(p, side.createLegacyBlock(), 3);
        }
    }

    private static boolean canHold(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getFluidState().isEmpty() && (state.isAir() || state.canBeReplaced());
    }

    /** The LiquidBlock LEVEL value for a fluid state: 0 source, 8 - amount flowing, +8 when falling. */
    protected static int getLegacyLevel(FluidState state) {
        if (state.isSource()) return 0;
        return 8 - Math.min(state.getAmount(), 8) + (state.getValue(FALLING) ? 8 : 0);
    }
}
