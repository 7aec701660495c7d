/*
 * Declares five simple particle types in the valrolix_tensura_addon namespace. Each carries no
 * extra data, and the types are created when the particle registry event fires, not at class load.
 * The holders bind only after PARTICLE_TYPES is attached to the mod event bus.
 */
package org.valrolix.petals.registry.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PetalsParticleTypes {
    /**
     * Each id needs a client particle provider and a particles JSON under
     * valrolix_tensura_addon before it can render.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
        DeferredRegister.create(BuiltInRegistries.PARTICLE_TYPE, "valrolix_tensura_addon");

    /**
     * The false argument is overrideLimiter, so these particles follow the normal limits. They can
     * be dropped by distance or by the client's particle setting instead of always showing.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RED_PETAL =
        PARTICLE_TYPES.register("red_petal", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLACK_PETAL =
        PARTICLE_TYPES.register("black_petal", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GRAVITY_ARC =
        PARTICLE_TYPES.register("gravity_arc", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD_MIST =
        PARTICLE_TYPES.register("blood_mist", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SHADOW_CARPET =
        PARTICLE_TYPES.register("shadow_carpet", () -> new SimpleParticleType(false));
}
