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
import org.joml.Vector3f;
import org.valrolix.petals.entity.decoration.EnigmaMarkerEntity;

/**
 * Draws the Enigma marker as a 0.75-block square plate flat against its wall, facing away from it.
 */
public class EnigmaMarkerRenderer extends EntityRenderer<EnigmaMarkerEntity> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("valrolix", "textures/entity/enigma_marker.png");

    public EnigmaMarkerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation getTextureLocation(EnigmaMarkerEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(EnigmaMarkerEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        // The render origin is the plate's centre. The quad is built facing +Z, so it is turned
        // to face the direction the marker hangs in.
        poseStack.mulPose(Axis.YP.rotationDegrees(-entity.getDirection().toYRot()));
        poseStack.scale(0.75F, 0.75F, 0.75F);

        Matrix4f m = poseStack.last().pose();
        Matrix3f n = poseStack.last().normal();
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutout(TEXTURE));
        float s = 0.5F;
        // Just in front of the wall side of the plate, wound to face outward.
        float z = 0.03F;
        putVertex(vc, m, n, -s, -s, z, 0, 1, packedLight);
        putVertex(vc, m, n,  s, -s, z, 1, 1, packedLight);
        putVertex(vc, m, n,  s,  s, z, 1, 0, packedLight);
        putVertex(vc, m, n, -s,  s, z, 0, 0, packedLight);

        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private void putVertex(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float z,
                           float u, float v, int light) {
        Vector3f normal = n.transform(new Vector3f(0F, 0F, 1F)).normalize();
        vc.addVertex(m, x, y, z)
                .setColor(1F, 1F, 1F, 1F)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setUv2(light & 0xffff, (light >> 16) & 0xffff)
                .setNormal(normal.x(), normal.y(), normal.z());
    }
}
