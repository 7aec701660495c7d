package org.valrolix.petals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.valrolix.petals.entity.skill.TestamentWeaponEntity;

/**
 * Draws a grounded Testament weapon as an upright double-sided card with the weapon's texture,
 * bobbing with the entity's getBobY and turning slowly about the vertical axis.
 */
public class TestamentWeaponRenderer extends EntityRenderer<TestamentWeaponEntity> {

    public TestamentWeaponRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * One texture per weapon key, named like the thrown tomahawk and javelin textures, for
     * example "textures/item/testament_katana_texture.png".
     */
    @Override
    public ResourceLocation getTextureLocation(TestamentWeaponEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("valrolix",
                "textures/item/testament_" + entity.getWeaponKey() + "_texture.png");
    }

    @Override
    public void render(TestamentWeaponEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        // Centred in the 1-block-tall hitbox, offset by the client-side bob, turning 3 degrees per
        // tick.
        poseStack.translate(0.0, 0.5 + entity.getBobY(), 0.0);
        poseStack.mulPose(Axis.YP.rotationDegrees((entity.tickCount + partialTicks) * 3.0F));

        Matrix4f m = poseStack.last().pose();
        Matrix3f n = poseStack.last().normal();
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutout(getTextureLocation(entity)));
        // A 0.5 by 1.0 card, the size of the hitbox.
        GravityAppleRenderer.drawCard(vc, m, n, 0.25F, 0.5F, packedLight);

        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }
}
