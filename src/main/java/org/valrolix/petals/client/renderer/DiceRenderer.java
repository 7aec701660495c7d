/*
 * Draws the dice entity as a textured cube built vertex by vertex, 0.4 blocks on a side and lifted
 * 0.3 above the entity origin. render picks a pose from the entity's ground state and age: a
 * three-axis tumble while airborne, or a small side-to-side rock once grounded. Each face takes
 * its own region of one shared texture through the UV tables. Every corner goes through vertex,
 * which transforms the face normal and unpacks the light value.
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

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.valrolix.petals.entity.skill.DiceEntity;

public class DiceRenderer extends EntityRenderer<DiceEntity> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("valrolix", "textures/entity/testament_dice.png");

    public DiceRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Each array is {u0, v0, u1, v1} for one face, as texture fractions on a 4-by-4 grid. For
     * example, FRONT covers u 0.25 to 0.5 and v 0.25 to 0.5, which is the second column of the
     * second row. The side faces pair v1 with their lower (-s) corners and v0 with their upper
     * ones.
     */
    private static final float[] TOP    = {0.25f, 0.00f, 0.50f, 0.25f};
    private static final float[] FRONT  = {0.25f, 0.25f, 0.50f, 0.50f};
    private static final float[] RIGHT  = {0.50f, 0.25f, 0.75f, 0.50f};
    private static final float[] LEFT   = {0.00f, 0.25f, 0.25f, 0.50f};
    private static final float[] BACK   = {0.75f, 0.25f, 1.00f, 0.50f};
    private static final float[] BOTTOM = {0.25f, 0.50f, 0.50f, 0.75f};

    @Override
    public void render(DiceEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The push/pop pair keeps the translation, rotations and scale below local to the cube, so
        // super.render runs on the stack as it was passed in.
        poseStack.pushPose();

        poseStack.translate(0.0, 0.3, 0.0);

        if (!entity.onGround()) {
            // Tumble around all three axes while in the air
            float rotSpeed = (entity.tickCount + partialTicks) * 18.0f;
            poseStack.mulPose(Axis.YP.rotationDegrees(rotSpeed));
            poseStack.mulPose(Axis.XP.rotationDegrees(rotSpeed * 0.7f));
            poseStack.mulPose(Axis.ZP.rotationDegrees(rotSpeed * 0.3f));
        } else {
            // Rocks about Z by at most 5 degrees either way; a step of 0.5 per tick repeats about
            // every 12.6 ticks (2π / 0.5).
            float wobble = (float) (Math.sin((entity.tickCount + partialTicks) * 0.5) * 5.0);
            poseStack.mulPose(Axis.ZP.rotationDegrees(wobble));
        }

        // Shrinks the unit cube (corners at ±0.5) to 0.4 blocks. The scale comes after the
        // rotations, so the cube turns about its own centre at the 0.3 lift.
        poseStack.scale(0.4f, 0.4f, 0.4f);

        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        // The no-cull cutout type draws faces whatever their winding, and keeps or drops each
        // texel by its alpha instead of blending it.
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));

        float s = 0.5f;

        // --- Top (+Y) ---
        vertex(consumer, pose, normal, -s,  s,  s, TOP[0], TOP[3], packedLight, 0, 1, 0);
        vertex(consumer, pose, normal,  s,  s,  s, TOP[2], TOP[3], packedLight, 0, 1, 0);
        vertex(consumer, pose, normal,  s,  s, -s, TOP[2], TOP[1], packedLight, 0, 1, 0);
        vertex(consumer, pose, normal, -s,  s, -s, TOP[0], TOP[1], packedLight, 0, 1, 0);

        // --- Bottom (-Y) ---
        vertex(consumer, pose, normal, -s, -s, -s, BOTTOM[0], BOTTOM[3], packedLight, 0, -1, 0);
        vertex(consumer, pose, normal,  s, -s, -s, BOTTOM[2], BOTTOM[3], packedLight, 0, -1, 0);
        vertex(consumer, pose, normal,  s, -s,  s, BOTTOM[2], BOTTOM[1], packedLight, 0, -1, 0);
        vertex(consumer, pose, normal, -s, -s,  s, BOTTOM[0], BOTTOM[1], packedLight, 0, -1, 0);

        // --- Front (+Z) ---
        vertex(consumer, pose, normal, -s, -s,  s, FRONT[0], FRONT[3], packedLight, 0, 0, 1);
        vertex(consumer, pose, normal,  s, -s,  s, FRONT[2], FRONT[3], packedLight, 0, 0, 1);
        vertex(consumer, pose, normal,  s,  s,  s, FRONT[2], FRONT[1], packedLight, 0, 0, 1);
        vertex(consumer, pose, normal, -s,  s,  s, FRONT[0], FRONT[1], packedLight, 0, 0, 1);

        // --- Back (-Z) ---
        vertex(consumer, pose, normal,  s, -s, -s, BACK[0], BACK[3], packedLight, 0, 0, -1);
        vertex(consumer, pose, normal, -s, -s, -s, BACK[2], BACK[3], packedLight, 0, 0, -1);
        vertex(consumer, pose, normal, -s,  s, -s, BACK[2], BACK[1], packedLight, 0, 0, -1);
        vertex(consumer, pose, normal,  s,  s, -s, BACK[0], BACK[1], packedLight, 0, 0, -1);

        // --- Right (+X) ---
        vertex(consumer, pose, normal,  s, -s, -s, RIGHT[0], RIGHT[3], packedLight, 1, 0, 0);
        vertex(consumer, pose, normal,  s, -s,  s, RIGHT[2], RIGHT[3], packedLight, 1, 0, 0);
        vertex(consumer, pose, normal,  s,  s,  s, RIGHT[2], RIGHT[1], packedLight, 1, 0, 0);
        vertex(consumer, pose, normal,  s,  s, -s, RIGHT[0], RIGHT[1], packedLight, 1, 0, 0);

        // --- Left (-X) ---
        vertex(consumer, pose, normal, -s, -s,  s, LEFT[0], LEFT[3], packedLight, -1, 0, 0);
        vertex(consumer, pose, normal, -s, -s, -s, LEFT[2], LEFT[3], packedLight, -1, 0, 0);
        vertex(consumer, pose, normal, -s,  s, -s, LEFT[2], LEFT[1], packedLight, -1, 0, 0);
        vertex(consumer, pose, normal, -s,  s,  s, LEFT[0], LEFT[1], packedLight, -1, 0, 0);

        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * Emits one corner. The position goes through the pose matrix, and the axis-aligned face
     * normal goes through the normal matrix and is renormalized. The color is white at full alpha
     * so the texture shows unchanged, with no overlay tint. packedLight is split into its low and
     * high 16 bits for the two lightmap coordinates.
     */
    private void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x, float y, float z, float u, float v, int light, float nx, float ny, float nz) {
        Vector3f n = normal.transform(new Vector3f(nx, ny, nz)).normalize();
        consumer.addVertex(pose, x, y, z)
                .setColor(1.0f, 1.0f, 1.0f, 1.0f)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setUv2(light & 0xFFFF, (light >> 16) & 0xFFFF)
                .setNormal(n.x(), n.y(), n.z());
    }

    @Override
    public ResourceLocation getTextureLocation(DiceEntity entity) {
        return TEXTURE;
    }
}
