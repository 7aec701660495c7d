/*
 * Wraps a given flowing fluid as a world block, handing the fluid and block properties straight to
 * LiquidBlock without adding any behaviour of its own.
 */
package org.valrolix.petals.block;

import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;

/**
 * Liquid block for the blood fluid.
 */
public class BloodLiquidBlock extends LiquidBlock {

    public BloodLiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(fluid, properties);
    }
}
