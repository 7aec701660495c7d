/*
 * Draws the thrown tomahawk as a square textured quad, 0.5 blocks on each side, that faces its
 * horizontal heading and spins about its own Z axis. render computes the spin from the entity's
 * age, turns the pose to the motion yaw, applies the spin and the scale, then writes a front and a
 * back face through putVertex. The pose is popped before the base render so that call gets the
 * original transform.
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
import org.valrolix.petals.entity.projectile.TomahawkProjectile;

/**
 * 테스터먼트 토마호크 – RibaudequinBoltRenderer와 동일한 방식으로 quad 텍스처 직접 렌더링.
 * testament_tomahawk_texture를 quad로 렌더링, 비행 방향을 바라보며 빠르게 회전.
 * UV: U축=좌우폭, V축=상하 위치.
 */
public class TomahawkProjectileRenderer extends EntityRenderer<TomahawkProjectile> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("valrolix", "textures/item/testament_tomahawk_texture.png");

    public TomahawkProjectileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation getTextureLocation(TomahawkProjectile entity) {
        return TEXTURE;
    }

    @Override
    public void render(TomahawkProjectile entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        // 시간 기반 Z축 회전 (틱당 30°)
        float spin = (entity.tickCount + partialTicks) * 30.0F;

        // 속도 방향(Y축 yaw)으로 향하도록 회전
        Vec3 motion = entity.getDeltaMovement();
        // If the squared speed is 1e-7 or less, the yaw is skipped and the quad keeps its default
        // facing.
        if (motion.lengthSqr() > 1.0E-7) {
            float yaw = (float) (Math.atan2(motion.x, motion.z) * (180.0 / Math.PI));
            // The yaw comes before the spin, so the spin turns within the quad's own yawed plane.
            // Swapping them would spin about the parent Z axis, which matches the quad's plane
            // only for a +Z heading.
            poseStack.mulPose(Axis.YP.rotationDegrees(-yaw));
        }

        // 비행 방향을 바라보는 상태로 Z축 회전
        poseStack.mulPose(Axis.ZP.rotationDegrees(spin));

        // 0.5블록 × 0.5블록 (정사각형)
        poseStack.scale(0.5F, 0.5F, 0.5F);

        Matrix4f m = poseStack.last().pose();
        Matrix3f n = poseStack.last().normal();
        var vc = buffer.getBuffer(RenderType.entityCutout(TEXTURE));
        // Half-size 0.5 gives a unit quad, which the 0.5 scale reduces to 0.5 by 0.5 blocks.
        float s = 0.5F;

        // 앞면 – UV 회전 없음
        putVertex(vc, m, n, -s,  s, 0,  0, 0, packedLight);
        // The corner order is top-left, top-right, bottom-right, bottom-left. The back face below
        // reverses the winding so the culled cutout type still draws the quad from behind.
        putVertex(vc, m, n,  s,  s, 0,  1, 0, packedLight);
        putVertex(vc, m, n,  s, -s, 0,  1, 1, packedLight);
        putVertex(vc, m, n, -s, -s, 0,  0, 1, packedLight);
        // 뒷면 – 좌우 미러 (U 반전)
        putVertex(vc, m, n,  s,  s, 0,  0, 0, packedLight);
        putVertex(vc, m, n, -s,  s, 0,  1, 0, packedLight);
        putVertex(vc, m, n, -s, -s, 0,  1, 1, packedLight);
        putVertex(vc, m, n,  s, -s, 0,  0, 1, packedLight);

        poseStack.popPose();
        // The base render runs after popPose, free of the spin and scale.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private void putVertex(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float z,
                           float u, float v, int light) {
        // Writes one opaque white vertex with no overlay. Packed light is split into its low and
        // high 16 bits for setUv2, and the normal stays +Y for every face.
        vc.addVertex(m, x, y, z)
                .setColor(1F, 1F, 1F, 1F)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setUv2(light & 0xffff, (light >> 16) & 0xffff)
                .setNormal(0F, 1F, 0F);
    }
}
