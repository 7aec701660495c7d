/*
 * Turns each fragment so the model's local Y axis points along the entity's look direction,
 * interpolated between ticks. GrandSilverOrientation then fixes the remaining axes against world
 * up.
 */
package org.valrolix.petals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.valrolix.petals.client.model.GrandSilverFragmentModel;
import org.valrolix.petals.entity.skill.GrandSilverFragmentEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GrandSilverFragmentRenderer extends GeoEntityRenderer<GrandSilverFragmentEntity> {
    private static final Vector3f WORLD_UP = new Vector3f(0f, 1f, 0f);

    public GrandSilverFragmentRenderer(EntityRendererProvider.Context context) {
        super(context, new GrandSilverFragmentModel());
    }

    @Override
    protected void applyRotations(GrandSilverFragmentEntity animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick, float scale) {
        float pitch = Mth.lerp(partialTick, animatable.xRotO, animatable.getXRot());
        // rotLerp blends across the ±180 wrap, so a yaw change from 170 to -170 passes through 180
        // instead of sweeping back through 0.
        float yaw = Mth.rotLerp(partialTick, animatable.yRotO, animatable.getYRot());

        Vec3 direction = viewVectorFromRot(pitch, yaw);
        Vector3f yAxis = new Vector3f((float) direction.x, (float) direction.y, (float) direction.z);

        Quaternionf orientation = GrandSilverOrientation.fromYWithUp(yAxis, new Vector3f(WORLD_UP));
        poseStack.mulPose(orientation);
    }

    /**
     * Converts pitch and yaw in degrees to a unit direction. Yaw 0 and pitch 0 give (0, 0, 1), and
     * yaw 90 gives (-1, 0, 0). Positive pitch tilts the direction downward, so pitch 90 gives (0,
     * -1, 0).
     */
    private static Vec3 viewVectorFromRot(float pitch, float yaw) {
        float pitchRadians = pitch * Mth.DEG_TO_RAD;
        float negatedYawRadians = -yaw * Mth.DEG_TO_RAD;
        float cosYaw = Mth.cos(negatedYawRadians);
        float sinYaw = Mth.sin(negatedYawRadians);
        float cosPitch = Mth.cos(pitchRadians);
        float sinPitch = Mth.sin(pitchRadians);
        return new Vec3((double) (sinYaw * cosPitch), (double) (-sinPitch), (double) (cosYaw * cosPitch));
    }
}
