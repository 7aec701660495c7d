/*
 * Draws the grenade as an axis-aligned cube 0.25 blocks on a side, with each of its six faces
 * showing the whole texture. render scales the stack and passes the cube's corners to renderQuad,
 * which emits all six faces. putVertex writes each corner with full-white color, a fixed normal
 * and the unpacked light value.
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
import org.valrolix.petals.entity.projectile.JapaneseGrenadeProjectile;

public class JapaneseGrenadeProjectileRenderer extends EntityRenderer<JapaneseGrenadeProjectile> {
    
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("valrolix", 
        "textures/entity/japanese_grenade_projectile.png");

    public JapaneseGrenadeProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(JapaneseGrenadeProjectile entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        
        // Halves the cube's 0.5-unit span (corners at ±0.25) to 0.25 blocks. No rotation is
        // applied, so the cube does not turn with the entity's heading.
        poseStack.scale(0.5f, 0.5f, 0.5f);

        Matrix4f matrix4f = poseStack.last().pose();
        Matrix3f matrix3f = poseStack.last().normal();
        // Cutout type, so each texel is kept or discarded by its alpha, not blended.
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutout(TEXTURE));

        float size = 0.25f;
        // These are opposite corners of the cube; renderQuad picks each face by holding one
        // coordinate at its low or high value.
        float x1 = -size, y1 = -size, z1 = -size;
        float x2 = size, y2 = size, z2 = size;

        renderQuad(consumer, matrix4f, matrix3f, x1, y1, z1, x2, y2, z2, packedLight);

        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private void renderQuad(VertexConsumer consumer, Matrix4f matrix4f, Matrix3f matrix3f, 
                          float x1, float y1, float z1, float x2, float y2, float z2, int packedLight) {
        // The faces come in the order +Z, -Z, -X, +X, +Y, -Y. On each face u goes 0 to 1 along the
        // first edge and v goes 0 to 1 along the second, so every face maps the full image; on the
        // +Z face v is 0 at y1 and 1 at y2.
        putVertex(consumer, matrix4f, matrix3f, x1, y1, z2, 0.0f, 0.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x2, y1, z2, 1.0f, 0.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x2, y2, z2, 1.0f, 1.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x1, y2, z2, 0.0f, 1.0f, packedLight);
        
        // The corners are listed mirrored relative to the +Z face, so this face winds the other
        // way and faces outward along -Z.
        putVertex(consumer, matrix4f, matrix3f, x2, y1, z1, 0.0f, 0.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x1, y1, z1, 1.0f, 0.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x1, y2, z1, 1.0f, 1.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x2, y2, z1, 0.0f, 1.0f, packedLight);
        
        putVertex(consumer, matrix4f, matrix3f, x1, y1, z1, 0.0f, 0.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x1, y1, z2, 1.0f, 0.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x1, y2, z2, 1.0f, 1.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x1, y2, z1, 0.0f, 1.0f, packedLight);
        
        putVertex(consumer, matrix4f, matrix3f, x2, y1, z2, 0.0f, 0.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x2, y1, z1, 1.0f, 0.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x2, y2, z1, 1.0f, 1.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x2, y2, z2, 0.0f, 1.0f, packedLight);
        
        putVertex(consumer, matrix4f, matrix3f, x1, y2, z2, 0.0f, 0.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x2, y2, z2, 1.0f, 0.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x2, y2, z1, 1.0f, 1.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x1, y2, z1, 0.0f, 1.0f, packedLight);
        
        putVertex(consumer, matrix4f, matrix3f, x1, y1, z1, 0.0f, 0.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x2, y1, z1, 1.0f, 0.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x2, y1, z2, 1.0f, 1.0f, packedLight);
        putVertex(consumer, matrix4f, matrix3f, x1, y1, z2, 0.0f, 1.0f, packedLight);
    }

    private void putVertex(VertexConsumer vertexConsumer, Matrix4f matrix4f, Matrix3f matrix3f, 
                          float x, float y, float z, float u, float v, int packedLight) {
        // Integer 255 white at full alpha leaves the texture colors unchanged; the normal is (0,
        // 0, 1) for every face.
        vertexConsumer.addVertex(matrix4f, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setUv2(packedLight & 0xFFFF, (packedLight >> 16) & 0xFFFF)
                .setNormal(0.0f, 0.0f, 1.0f);
    }

    @Override
    public ResourceLocation getTextureLocation(JapaneseGrenadeProjectile entity) {
        return TEXTURE;
    }
}
