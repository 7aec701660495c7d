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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.valrolix.petals.entity.projectile.JapaneseRifleProjectile;

/**
 * Japanese rifle round drawn as a thin textured strip lying along its flight direction,
 * 0.4 blocks long and 0.08 wide, visible from both sides.
 */
public class JapaneseRifleProjectileRenderer extends EntityRenderer<JapaneseRifleProjectile> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("valrolix", "textures/entity/japanese_rifle_projectile.png");

    public JapaneseRifleProjectileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation getTextureLocation(JapaneseRifleProjectile entity) {
        return TEXTURE;
    }

    @Override
    public void render(JapaneseRifleProjectile entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        renderStrip(entity, poseStack, buffer, packedLight, TEXTURE);
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * Draws the strip for a round; the MG34 and Simo Häyhä bullet renderers draw theirs the same
     * way with their own texture.
     */
    static void renderStrip(Entity entity, PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                            ResourceLocation texture) {
        poseStack.pushPose();

        // Turn the strip's length (local Z) to the motion: yaw about Y, then pitch about X.
        // Without noticeable motion no turn is applied and the strip points along +Z.
        Vec3 motion = entity.getDeltaMovement();
        if (motion.lengthSqr() > 1.0E-7) {
            float yaw = (float) (Math.atan2(motion.x, motion.z) * (180.0 / Math.PI));
            float pitch = (float) (Math.atan2(motion.y, Math.sqrt(motion.x * motion.x + motion.z * motion.z))
                    * (180.0 / Math.PI));
            poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
            poseStack.mulPose(Axis.XP.rotationDegrees(-pitch));
        }

        poseStack.scale(0.08F, 0.08F, 0.4F);

        Matrix4f m = poseStack.last().pose();
        Matrix3f n = poseStack.last().normal();
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutoutNoCull(texture));
        // The quad spans -0.5 to 0.5 on X and Z before scaling; V runs along the length.
        float s = 0.5F;
        putVertex(vc, m, n, -s, 0, -s, 0, 1, packedLight);
        putVertex(vc, m, n,  s, 0, -s, 1, 1, packedLight);
        putVertex(vc, m, n,  s, 0,  s, 1, 0, packedLight);
        putVertex(vc, m, n, -s, 0,  s, 0, 0, packedLight);

        poseStack.popPose();
    }

    /**
     * Packed light is split into its low and high 16 bits for UV2. The no-cull render type shows
     * the single quad from above and below.
     */
    private static void putVertex(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float z,
                           float u, float v, int light) {
        vc.addVertex(m, x, y, z)
                .setColor(1F, 1F, 1F, 1F)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setUv2(light & 0xffff, (light >> 16) & 0xffff)
                .setNormal(0F, 1F, 0F);
    }
}
