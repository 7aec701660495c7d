/*
 * Draws the MG34 round by passing its own texture to the shared strip routine in
 * JapaneseRifleProjectileRenderer. That routine turns a 0.08 by 0.4 block quad to face the round's
 * motion and draws it without culling.
 */
package org.valrolix.petals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.entity.projectile.MG34Projectile;

/**
 * MG34 round drawn as a thin textured strip lying along its flight direction, like the
 * Japanese rifle round.
 */
public class MG34ProjectileRenderer extends EntityRenderer<MG34Projectile> {

    /**
     * getTextureLocation returns this same path and render hands it to the strip, so the two
     * always match.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("valrolix", "textures/entity/mg34_projectile.png");

    public MG34ProjectileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation getTextureLocation(MG34Projectile entity) {
        return TEXTURE;
    }

    @Override
    public void render(MG34Projectile entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // renderStrip pushes and pops its own pose, so the base render below gets the pose stack
        // unchanged.
        JapaneseRifleProjectileRenderer.renderStrip(entity, poseStack, buffer, packedLight, TEXTURE);
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }
}
