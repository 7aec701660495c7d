/*
 * Draws the fire bolt as a flat, orange-tinted square 0.25 blocks across, made of two quads over
 * the same four corners. No rotation is applied, so the square stays in the entity's local XY
 * plane whatever the bolt's heading. putVertex fills in color, light and a fixed upward normal for
 * each corner.
 */
package org.valrolix.petals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.valrolix.petals.entity.projectile.FireBoltProjectile;

public class FireBoltProjectileRenderer extends EntityRenderer<FireBoltProjectile> {
    
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("valrolix", "textures/entity/fire_bolt.png");

    public FireBoltProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(FireBoltProjectile entity) {
        return TEXTURE;
    }

    @Override
    public void render(FireBoltProjectile entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        poseStack.scale(0.25f, 0.25f, 0.25f);
        
        Matrix4f matrix4f = poseStack.last().pose();
        Matrix3f matrix3f = poseStack.last().normal();
        // Translucent type, so the texture's alpha blends with whatever lies behind the square.
        VertexConsumer vertexconsumer = buffer.getBuffer(RenderType.entityTranslucent(TEXTURE));
        
        float size = 0.5f;
        
        // On the front quad, u runs 0 to 1 from x = -0.5 to +0.5 and v runs from 0 at the top edge
        // to 1 at the bottom, so the image appears upright.
        putVertex(vertexconsumer, matrix4f, matrix3f, -size, size, 0.0f, 0.0f, 0.0f, packedLight);
        putVertex(vertexconsumer, matrix4f, matrix3f, size, size, 0.0f, 1.0f, 0.0f, packedLight);
        putVertex(vertexconsumer, matrix4f, matrix3f, size, -size, 0.0f, 1.0f, 1.0f, packedLight);
        putVertex(vertexconsumer, matrix4f, matrix3f, -size, -size, 0.0f, 0.0f, 1.0f, packedLight);
        
        // Uses the same corners in reverse horizontal order with u mirrored, so seen from behind
        // the image still reads left to right instead of reversed.
        putVertex(vertexconsumer, matrix4f, matrix3f, size, size, 0.0f, 0.0f, 0.0f, packedLight);
        putVertex(vertexconsumer, matrix4f, matrix3f, -size, size, 0.0f, 1.0f, 0.0f, packedLight);
        putVertex(vertexconsumer, matrix4f, matrix3f, -size, -size, 0.0f, 1.0f, 1.0f, packedLight);
        putVertex(vertexconsumer, matrix4f, matrix3f, size, -size, 0.0f, 0.0f, 1.0f, packedLight);
        
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }
    
    private void putVertex(VertexConsumer vc, Matrix4f mat4, Matrix3f mat3, float x, float y, float z, float u, float v, int packedLight) {
        // The color (1, 0.5, 0.1) multiplies the texture, pulling it toward orange.
        vc.addVertex(mat4, x, y, z)
          .setColor(1.0f, 0.5f, 0.1f, 1.0f)
          .setUv(u, v)
          .setOverlay(OverlayTexture.NO_OVERLAY)
          .setUv2(packedLight & 0xFFFF, (packedLight >> 16) & 0xFFFF)
          .setNormal(0.0f, 1.0f, 0.0f);
    }
}
