package org.valrolix.petals.registry.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;

/**
 * Source half of the blood fluid.
 *
 * Overrides getHeight to return the fixed BLOOD_FLUID_HEIGHT (0.35) instead of
 * a full block's height.
 */
public class BloodFluidSource extends BaseFlowingFluid.Source {

    public BloodFluidSource(final BaseFlowingFluid.Properties properties) {
        super(properties);
    }

    /**
     * Constant surface height for every level.
     */
    @Override
    public float getHeight(final FluidState state, final BlockGetter blockReader, final BlockPos pos) {
        // Shares the constant with the flowing half so that both report one identical height.
        return PetalsFluids.BLOOD_FLUID_HEIGHT;
    }
}
