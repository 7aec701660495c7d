/*
 * Entity renderer for BannerEntity that draws nothing. render is empty and does not call the
 * superclass, so this renderer emits no geometry and no name tag. getTextureLocation still returns
 * a vanilla generic particle texture because EntityRenderer requires one.
 */
package org.valrolix.petals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.entity.skill.BannerEntity;

public class BannerRenderer extends EntityRenderer<BannerEntity> {
    public BannerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(
            BannerEntity entity,
            float entityYaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        // Pas de rendu.
    }

    @Override
    public ResourceLocation getTextureLocation(BannerEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/particle/generic_0.png");
    }
}
