/*
 * Orients each dome shard from its spherical angles. The model's local Y axis follows the phi
 * tangent, and its local Z axis points opposite the radial direction, toward the sphere's centre.
 */
package org.valrolix.petals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.valrolix.petals.client.model.GrandSilverDomeShardModel;
import org.valrolix.petals.entity.skill.GrandSilverDomeShardEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GrandSilverDomeShardRenderer extends GeoEntityRenderer<GrandSilverDomeShardEntity> {
    public GrandSilverDomeShardRenderer(EntityRendererProvider.Context context) {
        super(context, new GrandSilverDomeShardModel());
    }

    @Override
    protected void applyRotations(GrandSilverDomeShardEntity animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick, float scale) {
        double theta = animatable.getTheta();
        double phi = animatable.getPhi();

        double sinPhi = Math.sin(phi);
        double cosPhi = Math.cos(phi);
        double sinTheta = Math.sin(theta);
        double cosTheta = Math.cos(theta);

        // The negated unit radial vector, with phi measured from +Y; at phi = π/2, theta = 0 it is
        // (-1, 0, 0).
        Vector3f inwardDirection = new Vector3f(
                (float)(-sinPhi * cosTheta),
                (float)(-cosPhi),
                (float)(-sinPhi * sinTheta)
        );

        // The derivative of the radial vector with respect to phi, a unit tangent perpendicular to
        // inwardDirection; at the same angles it is (0, -1, 0).
        Vector3f northDirection = new Vector3f(
                (float)(cosPhi * cosTheta),
                (float)(-sinPhi),
                (float)(cosPhi * sinTheta)
        );

        Quaternionf orientation = GrandSilverOrientation.fromYZ(northDirection, inwardDirection);
        // There is no super call, so this rotation alone sets the shard's orientation.
        poseStack.mulPose(orientation);
    }
}
