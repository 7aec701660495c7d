package org.valrolix.petals.mixin;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.fluids.FluidType;

import org.valrolix.petals.bloodaxe.BloodFloodHelper;
import org.valrolix.petals.entity.skill.BloodLeechEntity;
import org.valrolix.petals.registry.fluid.PetalsFluids;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports a fluid height of 0.0 for the blood fluid when the entity is a
 * {@link BloodLeechEntity} or an active Blood Flood owner, so those entities
 * are treated as not submerged in it.
 */
@Mixin(Entity.class)
public class EntityBloodFluidJumpMixin {

    /**
     * Runs at RETURN, so the normal height is computed first and only replaced for exempt
     * entities.
     */
    @Inject(method = "getFluidTypeHeight", at = @At("RETURN"), cancellable = true)
    private void petals$exemptBloodFromJumpGate(FluidType type,
                                                CallbackInfoReturnable<Double> cir) {
        // Other fluid types keep their computed height for every entity.
        if (type != PetalsFluids.BLOOD_FLUID_TYPE.get()) return;

        Entity entity = (Entity) (Object) this;
        // Ownership is looked up by UUID on every call, so it ends as soon as the helper no longer
        // reports this entity as an active owner.
        boolean exempt = entity instanceof BloodLeechEntity
                || BloodFloodHelper.isActiveOwner(entity.getUUID());
        if (exempt) {
            // Spoof fluid height to 0 so the entity counts as above the fluid's surface.
            cir.setReturnValue(0.0);
        }
    }
}
