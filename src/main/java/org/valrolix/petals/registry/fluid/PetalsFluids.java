/*
 * Registers blood as a NeoForge fluid: a FluidType with custom movement, source and flowing
 * fluids, and the liquid block that places them. The holders refer to one another only through
 * suppliers and method references that resolve at registration time, so no holder is read while
 * the class is still initialising. register attaches all three deferred registers to the mod event
 * bus. Movement inside blood is overridden only for blood leeches and active blood-flood owners;
 * every other entity gets the default fluid handling.
 */
package org.valrolix.petals.registry.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.valrolix.petals.block.BloodLiquidBlock;
import org.valrolix.petals.bloodaxe.BloodFloodHelper;
import org.valrolix.petals.entity.skill.BloodLeechEntity;

/**
 * Blood fluid registration: the FluidType, the source and flowing fluids,
 * and the liquid block.
 */
public class PetalsFluids {

    public static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(
            NeoForgeRegistries.Keys.FLUID_TYPES,
            "valrolix_tensura_addon");

    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(
            BuiltInRegistries.FLUID,
            "valrolix_tensura_addon");

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(
            BuiltInRegistries.BLOCK,
            "valrolix_tensura_addon");

    /**
     * canSwim(true)/canDrown(false) keep entities afloat without drowning;
     * canPushEntity(false) stops the fluid from pushing things around.
     */
    public static final DeferredHolder<FluidType, FluidType> BLOOD_FLUID_TYPE = FLUID_TYPES.register(
            "blood",
            () -> new FluidType(FluidType.Properties.create()
                    .descriptionId("block.valrolix_tensura_addon.blood")
                    .canPushEntity(false)
                    .canSwim(true)
                    .canDrown(false)
                    .fallDistanceModifier(0.0F)
                    .canExtinguish(true)
                    .canConvertToSource(false)
                    .density(1200)
                    .viscosity(1500)) {

                /**
                 * Blood leeches and an active blood-flood owner move through the
                 * blood as if on land (block friction and gravity only); every
                 * other entity gets the default fluid movement.
                 */
                @Override
                public boolean move(final FluidState state, final LivingEntity entity,
                                   final Vec3 movementVector, final double gravity) {
                    // Only these two kinds of entity take the custom path.
                    final boolean quarterSmoothed = entity instanceof BloodLeechEntity
                            || BloodFloodHelper.isActiveOwner(entity.getUUID());
                    if (!quarterSmoothed) {
                        // false hands the tick back to the default fluid movement.
                        return false;
                    }

                    final BlockPos belowPos = entity.getBlockPosBelowThatAffectsMyMovement();
                    // Slipperiness of the block under the entity, the same value that land
                    // movement uses.
                    final float tileSlip = entity.level().getBlockState(belowPos).getBlock().getFriction();
                    // On ground, horizontal damping follows the block; a default block friction of
                    // 0.6 gives 0.546, and in the air it is a flat 0.91.
                    final float frictionScale = entity.onGround() ? tileSlip * 0.91F : 0.91F;
                    // Applies the input scaled by the block's slipperiness, moves the entity, and
                    // returns the resulting velocity.
                    final Vec3 frictionedMotion = entity.handleRelativeFrictionAndCalculateMovement(movementVector, tileSlip);

                    // Gravity is subtracted after the move, so it shapes the next tick's fall, and
                    // no buoyancy is applied.
                    final double dy = frictionedMotion.y - gravity;
                    if (entity.shouldDiscardFriction()) {
                        // Entities that discard friction keep their full horizontal speed.
                        entity.setDeltaMovement(frictionedMotion.x, dy, frictionedMotion.z);
                    } else {
                        // For example, x = 0.2 on a block with friction 0.6 becomes 0.2 × 0.546 =
                        // 0.1092.
                        entity.setDeltaMovement(frictionedMotion.x * frictionScale, dy, frictionedMotion.z * frictionScale);
                    }
                    // true tells the caller that movement was handled, so default fluid movement
                    // is skipped for this tick.
                    return true;
                }
            });

    /**
     * Constant surface height reported by both the source and the flowing
     * blood fluid.
     */
    public static final float BLOOD_FLUID_HEIGHT = 0.35F;

    public static final DeferredHolder<Fluid, BloodFluidSource> BLOOD_SOURCE = FLUIDS.register(
            "blood",
            () -> new BloodFluidSource(bloodProperties()));

    public static final DeferredHolder<Fluid, BloodFluidFlowing> BLOOD_FLOWING = FLUIDS.register(
            "flowing_blood",
            () -> new BloodFluidFlowing(bloodProperties()));

    /**
     * Builds a new properties object for each fluid's supplier. Because this runs at registration
     * time, BLOOD_BLOCK is already set; calling it during class initialisation would find that
     * field null.
     */
    private static BaseFlowingFluid.Properties bloodProperties() {
        // With levelDecreasePerBlock 1, flowing blood loses one level per block and reaches up to
        // seven blocks from a source. tickRate 5 spreads it every five ticks.
        return new BaseFlowingFluid.Properties(
                BLOOD_FLUID_TYPE::get,
                BLOOD_SOURCE::get,
                BLOOD_FLOWING::get
        )
                .block(BLOOD_BLOCK::get)
                .explosionResistance(1.0F)
                .tickRate(5)
                .slopeFindDistance(4)
                .levelDecreasePerBlock(1);
    }

    /**
     * The block wraps the source fluid. It can be replaced by placed blocks, has no collision,
     * drops nothing when broken, and is destroyed by pistons.
     */
    public static final DeferredHolder<Block, BloodLiquidBlock> BLOOD_BLOCK = BLOCKS.register("blood",
            () -> new BloodLiquidBlock(BLOOD_SOURCE.get(), BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_RED)
                    .replaceable()
                    .noCollission()
                    .strength(100.0F)
                    .pushReaction(PushReaction.DESTROY)
                    .noLootTable()
                    .liquid()
                    .sound(SoundType.EMPTY)));

    /**
     * Registers the fluid types, fluids and blocks on the given mod event bus.
     */
    public static void register(final IEventBus modEventBus) {
        // All three registers must be attached, since the fluids, type and block each resolve the
        // others through their holders.
        FLUID_TYPES.register(modEventBus);
        FLUIDS.register(modEventBus);
        BLOCKS.register(modEventBus);
    }
}
