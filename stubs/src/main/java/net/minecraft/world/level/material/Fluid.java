// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * The tick delay defaults to 0 here, while the game's class leaves it abstract so that each fluid
 * must give one. The game's bucket, shape and particle methods are absent.
 */
public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        createFluidStateDefinition(builder);
        this.stateDefinition = builder.create(FluidState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {}
    protected final void registerDefaultState(FluidState state) { this.defaultFluidState = state; }
    public final FluidState defaultFluidState() { return defaultFluidState; }
    public StateDefinition<Fluid, FluidState> getStateDefinition() { return stateDefinition; }

    public abstract boolean isSource(FluidState state);
    public abstract int getAmount(FluidState state);
    public abstract float getHeight(FluidState state, BlockGetter level, BlockPos pos);
    public abstract float getOwnHeight(FluidState state);
    protected abstract BlockState createLegacyBlock(FluidState state);
    protected boolean isEmpty() { return false; }
    /** Ticks between a fluid's scheduled ticks (how fast it spreads). */
    public int getTickDelay(net.minecraft.world.level.LevelReader level) { return 0; }
    /** A scheduled tick of this fluid at pos (FlowingFluid spreads). */
    protected void tick(net.minecraft.world.level.Level level, BlockPos pos, FluidState state) { }
    /** NeoForge: the fluid type (physics and names) of this fluid. */
    public abstract net.neoforged.neoforge.fluids.FluidType getFluidType();
    public boolean isSame(Fluid fluid) { return fluid == this; }
    public boolean is(TagKey<Fluid> tag) { return BuiltInRegistries.FLUID.wrapAsHolder(this).is(tag); }

    @Override public String toString() {
        Object id = BuiltInRegistries.FLUID.getKey(this);
        return "Fluid{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
