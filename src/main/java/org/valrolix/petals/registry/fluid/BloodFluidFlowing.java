package org.valrolix.petals.registry.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;

/**
 * Flowing half of the blood fluid.
 *
 * Overrides getHeight to return the fixed BLOOD_FLUID_HEIGHT (0.35) regardless
 * of level.
 */
public class BloodFluidFlowing extends BaseFlowingFluid.Flowing {

    public BloodFluidFlowing(final BaseFlowingFluid.Properties properties) {
        super(properties);
    }

    /**
     * Constant surface height for every level.
     */
    @Override
    public float getHeight(final FluidState state, final BlockGetter blockReader, final BlockPos pos) {
        // The height comes from the shared constant, so every flowing level, thin edge or full,
        // reports 0.35 like the source. Tune PetalsFluids.BLOOD_FLUID_HEIGHT rather than this
        // method.
        return PetalsFluids.BLOOD_FLUID_HEIGHT;
    }
}
