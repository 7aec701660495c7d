/*
 * Registers client-side entity renderers and particle providers on the mod event bus during
 * startup. Seven OTHERWORLDER_ entity types share OtherworlderRenderer. The blood beam and THEM
 * entities each get their own renderer. Five particle types each get a sprite-set factory. The
 * client setup handler is subscribed but contains no work.
 */
package org.valrolix.petals.client.event;

import io.github.manasmods.tensura.client.entity.human.OtherworlderRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import org.valrolix.petals.client.particule.BlackPetalParticle;
import org.valrolix.petals.client.particule.BloodMistParticle;
import org.valrolix.petals.client.particule.GravityArcParticle;
import org.valrolix.petals.client.particule.RedPetalParticle;
import org.valrolix.petals.client.particule.ShadowCarpetParticle;
import org.valrolix.petals.client.renderer.BloodBeamVisualRenderer;
import org.valrolix.petals.client.renderer.ThemRenderer;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.particle.PetalsParticleTypes;

/**
 * Registration events fire on the mod bus rather than the game bus, hence Bus.MOD. Dist.CLIENT
 * keeps this class from being loaded on a dedicated server.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class PetalsClientEvents {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
    }

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each lambda builds a fresh OtherworlderRenderer from the renderer context it is given.
        // The same false argument is passed for all seven types, so they are rendered alike.
        event.registerEntityRenderer(PetalsEntityTypes.OTHERWORLDER_HIROSHI_FUNASAKA.get(),
                ctx -> new OtherworlderRenderer(ctx, false));
        event.registerEntityRenderer(PetalsEntityTypes.OTHERWORLDER_HANS_DRIESCH.get(),
                ctx -> new OtherworlderRenderer(ctx, false));
        event.registerEntityRenderer(PetalsEntityTypes.OTHERWORLDER_ALBERT_HAMILTON_FISH.get(),
                ctx -> new OtherworlderRenderer(ctx, false));
        event.registerEntityRenderer(PetalsEntityTypes.OTHERWORLDER_HANS_ULRICH_RUDEL.get(),
                ctx -> new OtherworlderRenderer(ctx, false));
        event.registerEntityRenderer(PetalsEntityTypes.OTHERWORLDER_ALBERT_EINSTEIN.get(),
                ctx -> new OtherworlderRenderer(ctx, false));
        event.registerEntityRenderer(PetalsEntityTypes.OTHERWORLDER_POL_POT.get(),
                ctx -> new OtherworlderRenderer(ctx, false));
        event.registerEntityRenderer(PetalsEntityTypes.OTHERWORLDER_GAIUS_JULIUS_CAESAR.get(),
                ctx -> new OtherworlderRenderer(ctx, false));

        // A constructor reference works here because each of these renderers is built from the
        // context alone.
        event.registerEntityRenderer(PetalsEntityTypes.BLOOD_BEAM.get(), BloodBeamVisualRenderer::new);

        event.registerEntityRenderer(PetalsEntityTypes.THEM.get(), ThemRenderer::new);
    }

    @SubscribeEvent
    public static void registerParticleFactories(RegisterParticleProvidersEvent event) {
        // Providers are registered through the event.
        // A particle type left out here has no provider and cannot be displayed.
        event.registerSpriteSet(PetalsParticleTypes.RED_PETAL.get(), RedPetalParticle.Factory::new);
        // Each factory reference receives the sprite set the event creates for that particle type,
        // which is why registerSpriteSet is used rather than a plain provider.
        event.registerSpriteSet(PetalsParticleTypes.GRAVITY_ARC.get(), GravityArcParticle.Factory::new);
        event.registerSpriteSet(PetalsParticleTypes.BLOOD_MIST.get(), BloodMistParticle.Factory::new);
        event.registerSpriteSet(PetalsParticleTypes.BLACK_PETAL.get(), BlackPetalParticle.Factory::new);
        event.registerSpriteSet(PetalsParticleTypes.SHADOW_CARPET.get(), ShadowCarpetParticle.Factory::new);
    }
}
