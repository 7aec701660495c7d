/*
 * Gives GeckoLib the geometry, texture and animation for the dome shard entity. All three
 * locations are identical to the ones GrandSilverFragmentModel returns, so the two entities look
 * and animate the same.
 */
package org.valrolix.petals.client.model;

import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.entity.skill.GrandSilverDomeShardEntity;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for GrandSilverDomeShardEntity. The argument is ignored, so every instance gets
 * the same assets under assets/valrolix.
 */
public class GrandSilverDomeShardModel extends GeoModel<GrandSilverDomeShardEntity> {
    @Override
    public ResourceLocation getModelResource(GrandSilverDomeShardEntity object) {
        // This geometry file is shared with the fragment model, so editing it changes both
        // entities.
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix",
                "geo/grand_silver_part.geo.json"
        );
    }

    @Override
    public ResourceLocation getTextureResource(GrandSilverDomeShardEntity object) {
        // The texture is named silver_part_model, not after the geo file, but its UV layout must
        // still match grand_silver_part.geo.json.
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix",
                "textures/entity/silver_part_model.png"
        );
    }

    @Override
    public ResourceLocation getAnimationResource(GrandSilverDomeShardEntity object) {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix",
                "animations/grand_silver_part.animation.json"
        );
    }
}
