/*
 * Draws a beam from the entity's position to the offset returned by getLocalEnd, as two coaxial
 * twelve-sided tubes with the beacon beam texture. The wide, faint outer glow uses a translucent
 * beacon type, and the narrow, bright core uses an opaque one. render derives both radii from
 * getVisualSize. renderRay rotates the pose so local z points along the offset and emits each side
 * in both windings. addVertex writes every vertex with the same fixed light and normal.
 */
package org.valrolix.petals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.valrolix.petals.entity.skill.BloodBeamVisualEntity;

public class BloodBeamVisualRenderer extends EntityRenderer<BloodBeamVisualEntity> {
    private static final ResourceLocation BEAM_TEXTURE = BeaconRenderer.BEAM_LOCATION;
    private static final int SIDES = 12;

    public BloodBeamVisualRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(BloodBeamVisualEntity entity) {
        return BEAM_TEXTURE;
    }

    @Override
    public void render(BloodBeamVisualEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        Vec3 localEnd = entity.getLocalEnd();
        float visualSize = entity.getVisualSize();

        poseStack.pushPose();
        // Both tubes scale from getVisualSize: visualSize 0.5 gives an outer radius of 0.85 at
        // alpha 55 and a core radius of 0.35 at alpha 230.
        renderRay(entity, poseStack, buffer, localEnd, packedLight, visualSize * 1.70F, 160, 10, 10, 55, true);
        renderRay(entity, poseStack, buffer, localEnd, packedLight, visualSize * 0.70F, 255, 40, 30, 230, false);
        poseStack.popPose();
    }

    private void renderRay(BloodBeamVisualEntity entity, PoseStack poseStack, MultiBufferSource buffer, Vec3 localEnd, int packedLight, float radius, int r, int g, int b, int a, boolean transparent) {
        float dx = (float) localEnd.x;
        float dy = (float) localEnd.y;
        float dz = (float) localEnd.z;
        float xzLen = Mth.sqrt(dx * dx + dz * dz);
        float fullLen = Mth.sqrt(dx * dx + dy * dy + dz * dz);
        // If the end point is within 0.001 of the entity there is no direction to orient along, so
        // the tube is skipped.
        if (fullLen < 0.001F) return;

        poseStack.pushPose();
        // The yaw turn about Y, followed by the pitch turn about X below, aligns local +z with the
        // direction (dx, dy, dz), so the tube is built along z from 0 to fullLen.
        poseStack.mulPose(Axis.YP.rotation(-(float) Math.atan2(dz, dx) - ((float) Math.PI / 2F)));
        poseStack.mulPose(Axis.XP.rotation(-(float) Math.atan2(xzLen, dy) - ((float) Math.PI / 2F)));

        VertexConsumer consumer = buffer.getBuffer(RenderType.beaconBeam(BEAM_TEXTURE, transparent));
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();

        // The texture scrolls 0.02 per tick, one full repeat every 50 ticks.
        float vScroll = -(float) entity.tickCount * 0.02F;
        // The far edge adds one texture repeat per 32 blocks, so a 16-block beam spans half the
        // texture.
        float vFar = fullLen / 32.0F + vScroll;

        for (int i = 0; i < SIDES; i++) {
            // The twelve sides split the circle into 30° steps.
            float angle0 = (float) i / (float) SIDES * ((float) Math.PI * 2F);
            float angle1 = (float) (i + 1) / (float) SIDES * ((float) Math.PI * 2F);

            // The ring lies in the local xy plane, perpendicular to the beam's z axis.
            float x0 = Mth.sin(angle0) * radius;
            float y0 = Mth.cos(angle0) * radius;
            float x1 = Mth.sin(angle1) * radius;
            float y1 = Mth.cos(angle1) * radius;

            // u goes from 0 to 1 around the circumference, so the texture wraps once around the
            // tube.
            float u0 = (float) i / (float) SIDES;
            float u1 = (float) (i + 1) / (float) SIDES;

            // The first quad runs from the entity's end (z = 0) to the far end (z = fullLen).
            addVertex(consumer, matrix, pose, x0, y0, 0, u0, vScroll, r, g, b, a);
            addVertex(consumer, matrix, pose, x0, y0, fullLen, u0, vFar, r, g, b, a);
            addVertex(consumer, matrix, pose, x1, y1, fullLen, u1, vFar, r, g, b, a);
            addVertex(consumer, matrix, pose, x1, y1, 0, u1, vScroll, r, g, b, a);

            // Rendu inverse pour éviter les trous selon l'angle de lecture.
            addVertex(consumer, matrix, pose, x0, y0, 0, u0, vScroll, r, g, b, a);
            addVertex(consumer, matrix, pose, x1, y1, 0, u1, vScroll, r, g, b, a);
            addVertex(consumer, matrix, pose, x1, y1, fullLen, u1, vFar, r, g, b, a);
            addVertex(consumer, matrix, pose, x0, y0, fullLen, u0, vFar, r, g, b, a);
        }

        poseStack.popPose();
    }

    /**
     * Light is fixed at the value of LightTexture.FULL_BRIGHT, and the normal is always +Y, so the
     * beam's brightness does not follow its surroundings or facing.
     */
    private void addVertex(VertexConsumer consumer, Matrix4f matrix, PoseStack.Pose pose, float x, float y, float z, float u, float v, int r, int g, int b, int a) {
        consumer.addVertex(matrix, x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(15728880)
                .setNormal(pose, 0, 1, 0);
    }
}
