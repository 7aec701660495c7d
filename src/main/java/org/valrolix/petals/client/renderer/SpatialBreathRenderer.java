package org.valrolix.petals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.entity.magic.breath.SpatialBreathProjectile;

/**
 * The breath is seen only through the dragon-breath and portal particles the projectile spawns
 * each client tick, so nothing is drawn here.
 */
public class SpatialBreathRenderer extends EntityRenderer<SpatialBreathProjectile> {
    public SpatialBreathRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(SpatialBreathProjectile entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // No geometry: the particle swirl is the visual.
    }

    @Override
    public ResourceLocation getTextureLocation(SpatialBreathProjectile entity) {
        // A texture must still be returned, so a vanilla particle texture is used.
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/particle/generic_0.png");
    }
}
