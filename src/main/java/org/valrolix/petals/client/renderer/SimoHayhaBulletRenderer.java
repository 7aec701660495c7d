/*
 * Draws the Simo Häyhä bullet through JapaneseRifleProjectileRenderer.renderStrip with its own
 * texture. The strip is turned by yaw and then pitch from the bullet's motion. When the squared
 * speed is at most 1.0E-7, the strip is left pointing along +Z.
 */
package org.valrolix.petals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.entity.projectile.SimoHayhaBulletProjectile;

/**
 * Simo Häyhä rifle bullet drawn as a thin textured strip lying along its flight direction, like the
 * Japanese rifle round.
 */
public class SimoHayhaBulletRenderer extends EntityRenderer<SimoHayhaBulletProjectile> {

    /**
     * This one path serves both getTextureLocation and the strip draw, so changing it here changes
     * both.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("valrolix", "textures/entity/simo_hayha_bullet.png");

    public SimoHayhaBulletRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation getTextureLocation(SimoHayhaBulletProjectile entity) {
        return TEXTURE;
    }

    @Override
    public void render(SimoHayhaBulletProjectile entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The strip draw restores the pose it pushed before the base render runs.
        JapaneseRifleProjectileRenderer.renderStrip(entity, poseStack, buffer, packedLight, TEXTURE);
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }
}
