package org.valrolix.petals.client.model;

import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.entity.skill.BloodLeechEntity;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for BloodLeechEntity. The argument is ignored, so every instance gets the same
 * geometry, texture and animation, resolved under assets/valrolix.
 */
public class BloodLeechModel extends GeoModel<BloodLeechEntity> {
    @Override
    public ResourceLocation getModelResource(BloodLeechEntity animatable) {
        // The asset files are named blood_axe_leech rather than after this class, and these paths
        // must match those file names exactly.
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix",
                "geo/blood_axe_leech.geo.json"
        );
    }

    @Override
    public ResourceLocation getTextureResource(BloodLeechEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix",
                "textures/entity/blood_axe_leech.png"
        );
    }

    @Override
    public ResourceLocation getAnimationResource(BloodLeechEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix",
                "animations/blood_axe_leech.animation.json"
        );
    }
}
