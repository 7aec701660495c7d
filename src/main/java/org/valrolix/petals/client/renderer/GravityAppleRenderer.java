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

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.valrolix.petals.ability.skill.unique.GravityAuraHelper;
import org.valrolix.petals.entity.skill.GravityAppleEntity;

/**
 * Draws the tossed gravity apple as a double-sided square showing the icon of its apple type,
 * turning slowly about the vertical axis.
 */
public class GravityAppleRenderer extends EntityRenderer<GravityAppleEntity> {

    public GravityAppleRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * The synced type ordinal picks the same icon the apple-type HUD shows.
     */
    @Override
    public ResourceLocation getTextureLocation(GravityAppleEntity entity) {
        return GravityAuraHelper.AppleType.values()[entity.getAppleTypeOrdinal()].icon();
    }

    @Override
    public void render(GravityAppleEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        // Lifted to the middle of the 0.35-block hitbox, then turned 6 degrees per tick.
        poseStack.translate(0.0, 0.175, 0.0);
        poseStack.mulPose(Axis.YP.rotationDegrees((entity.tickCount + partialTicks) * 6.0F));
        poseStack.scale(0.5F, 0.5F, 0.5F);

        Matrix4f m = poseStack.last().pose();
        Matrix3f n = poseStack.last().normal();
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutout(getTextureLocation(entity)));
        drawCard(vc, m, n, 0.5F, 0.5F, packedLight);

        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * A w by h half-size card: the front face, wound to face +Z, then the back face, wound to
     * face -Z, with mirrored U. The testament weapon card is drawn the same way.
     */
    static void drawCard(VertexConsumer vc, Matrix4f m, Matrix3f n, float w, float h, int light) {
        putVertex(vc, m, n, -w,  h, 0, 0, 0, light);
        putVertex(vc, m, n, -w, -h, 0, 0, 1, light);
        putVertex(vc, m, n,  w, -h, 0, 1, 1, light);
        putVertex(vc, m, n,  w,  h, 0, 1, 0, light);
        putVertex(vc, m, n,  w,  h, 0, 0, 0, light);
        putVertex(vc, m, n,  w, -h, 0, 0, 1, light);
        putVertex(vc, m, n, -w, -h, 0, 1, 1, light);
        putVertex(vc, m, n, -w,  h, 0, 1, 0, light);
    }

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
