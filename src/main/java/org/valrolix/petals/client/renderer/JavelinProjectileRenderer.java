/*
 * Draws the javelin as a thin double-sided textured strip, 0.15 wide and 0.8 tall in its local
 * frame, turned to match the entity's current velocity. render derives yaw and pitch from the
 * motion vector, then rotates and scales the stack. It then emits a front quad and a mirrored back
 * quad through putVertex.
 */
package org.valrolix.petals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.valrolix.petals.entity.projectile.JavelinProjectile;

public class JavelinProjectileRenderer extends EntityRenderer<JavelinProjectile> {
    
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("valrolix", "textures/item/testament_javelin_texture.png");

    public JavelinProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(JavelinProjectile entity) {
        return TEXTURE;
    }

    @Override
    public void render(JavelinProjectile entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        Vec3 motion = entity.getDeltaMovement();
        // Rotation is skipped when the squared speed is at or below 1e-7 (about 0.0003 blocks per
        // tick), which leaves the strip unrotated. Motion is the current tick's value and is not
        // interpolated with partialTicks.
        if (motion.lengthSqr() > 1e-7) {
            // atan2(x, z) in degrees, so motion (1, 0, 0) gives yaw 90 and (0, 0, 1) gives 0.
            // Pitch is the elevation above the horizontal, so (1, 1, 0) gives 45.
            float yaw = (float) (Math.atan2(motion.x, motion.z) * (180.0f / Math.PI));
            float pitch = (float) (Math.atan2(motion.y, motion.horizontalDistance()) * (180.0f / Math.PI));
            // Y rotation comes first, then X, so the pitch tilt happens about the X axis of the
            // already-yawed frame.
            poseStack.mulPose(Axis.YP.rotationDegrees(-yaw));
            poseStack.mulPose(Axis.XP.rotationDegrees(pitch));
        }

        // Applies to the ±0.5 quad below, so its 1 unit becomes 0.15 across X and 0.8 along Y.
        poseStack.scale(0.15f, 0.8f, 0.15f);

        Matrix4f matrix4f = poseStack.last().pose();
        Matrix3f matrix3f = poseStack.last().normal();
        VertexConsumer vertexconsumer = buffer.getBuffer(RenderType.entityCutout(TEXTURE));

        float size = 0.5f;

        putVertex(vertexconsumer, matrix4f, matrix3f, -size, size, 0.0f, 0.0f, 0.0f, packedLight);
        putVertex(vertexconsumer, matrix4f, matrix3f, size, size, 0.0f, 1.0f, 0.0f, packedLight);
        putVertex(vertexconsumer, matrix4f, matrix3f, size, -size, 0.0f, 1.0f, 1.0f, packedLight);
        putVertex(vertexconsumer, matrix4f, matrix3f, -size, -size, 0.0f, 0.0f, 1.0f, packedLight);

        // Uses reversed corners with mirrored u, so the texture reads the same way from the back.
        putVertex(vertexconsumer, matrix4f, matrix3f, size, size, 0.0f, 0.0f, 0.0f, packedLight);
        putVertex(vertexconsumer, matrix4f, matrix3f, -size, size, 0.0f, 1.0f, 0.0f, packedLight);
        putVertex(vertexconsumer, matrix4f, matrix3f, -size, -size, 0.0f, 1.0f, 1.0f, packedLight);
        putVertex(vertexconsumer, matrix4f, matrix3f, size, -size, 0.0f, 0.0f, 1.0f, packedLight);

        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private void putVertex(VertexConsumer vc, Matrix4f mat4, Matrix3f mat3, float x, float y, float z, float u, float v, int packedLight) {
        vc.addVertex(mat4, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setUv2(packedLight & 0xFFFF, (packedLight >> 16) & 0xFFFF)
                .setNormal(0.0f, 1.0f, 0.0f);
    }
}
