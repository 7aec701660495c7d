/*
 * Draws the bolt projectile as a flat textured quad that is turned about the vertical axis by its
 * motion and stretched into a thin upright strip. render builds the transform and writes a front
 * and a back face through putVertex into an entity-cutout buffer. It pops the pose before the base
 * render runs, so that call sees the caller's transform.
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
import org.valrolix.petals.entity.projectile.RibaudequinBolt;

/**
 * 리보디퀸 볼트 – 2D quad 직접 렌더링.
 * UV: U축=너비(horizontal), V축=길이(vertical).
 */
public class RibaudequinBoltRenderer extends EntityRenderer<RibaudequinBolt> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("valrolix", "textures/entity/ribaudequin_bolt.png");

    public RibaudequinBoltRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation getTextureLocation(RibaudequinBolt entity) {
        return TEXTURE;
    }

    @Override
    public void render(RibaudequinBolt entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        // 속도 기반 Y축 yaw 회전
        Vec3 motion = entity.getDeltaMovement();
        // If the squared speed is 1e-7 or less, the bolt keeps its unrotated facing rather than
        // taking a heading from a near-zero vector.
        if (motion.lengthSqr() > 1.0E-7) {
            // atan2(x, z) gives the heading from +Z toward +X. For motion (1, 0, 0) it is 90, the
            // pose turns by -90, and the quad's plane moves from XY to YZ.
            float yaw = (float)(Math.atan2(motion.x, motion.z) * (180.0 / Math.PI));
            poseStack.mulPose(Axis.YP.rotationDegrees(-yaw));
        }

        // 0.08 블록 × 0.5 블록 (horizontal × vertical)
        poseStack.scale(0.08F, 0.5F, 0.08F);

        Matrix4f m = poseStack.last().pose();
        Matrix3f n = poseStack.last().normal();
        var vc = buffer.getBuffer(RenderType.entityCutout(TEXTURE));
        // With s = 0.5 the quad is one unit square centred on the origin, so after the scale it
        // spans 0.08 by 0.5 blocks.
        float s = 0.5F;

        // 앞면
        putVertex(vc, m, n, -s,  s, 0,  0, 0, packedLight);
        // Corners run top-left, top-right, bottom-right, bottom-left, with U across and V
        // downward. The back face below repeats them in reverse winding so that the culled cutout
        // type still shows the quad from behind.
        putVertex(vc, m, n,  s,  s, 0,  1, 0, packedLight);
        putVertex(vc, m, n,  s, -s, 0,  1, 1, packedLight);
        putVertex(vc, m, n, -s, -s, 0,  0, 1, packedLight);
        // 뒷면 — 좌우 미러 (U 반전)
        putVertex(vc, m, n,  s,  s, 0,  0, 0, packedLight);
        putVertex(vc, m, n, -s,  s, 0,  1, 0, packedLight);
        putVertex(vc, m, n, -s, -s, 0,  1, 1, packedLight);
        putVertex(vc, m, n,  s, -s, 0,  0, 1, packedLight);

        poseStack.popPose();
        // This runs after popPose so the base render does not inherit the yaw and scale.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * Writes one opaque white vertex with no overlay. The packed light is split into its low and
     * high 16 bits for setUv2. Both faces share a fixed +Y normal, whatever the pose.
     */
    private void putVertex(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float z, float u, float v, int light) {
        vc.addVertex(m, x, y, z)
                .setColor(1F, 1F, 1F, 1F)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setUv2(light & 0xffff, (light >> 16) & 0xffff)
                .setNormal(0F, 1F, 0F);
    }
}
