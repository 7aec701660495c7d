/*
 * Maps every NobelCasingAnimatable to a single fixed set of GeckoLib assets in the valrolix
 * namespace, without reading the argument.
 */
package org.valrolix.petals.client.model;

import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.nobel.NobelCasingAnimatable;

import software.bernie.geckolib.model.GeoModel;

public class NobelCasingModel extends GeoModel<NobelCasingAnimatable> {
    @Override
    public ResourceLocation getModelResource(NobelCasingAnimatable animatable) {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix",
                "geo/nobel_casing.geo.json"
        );
    }

    @Override
    public ResourceLocation getTextureResource(NobelCasingAnimatable animatable) {
        // This texture lives under textures/models/nobel_casing, not under textures/entity or
        // textures/item like the other models in this package.
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix",
                "textures/models/nobel_casing/nobel_casing_texture.png"
        );
    }

    @Override
    public ResourceLocation getAnimationResource(NobelCasingAnimatable animatable) {
        // Animation tracks address bones by name, so they must match the bones in
        // nobel_casing.geo.json.
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix",
                "animations/nobel_casing.animation.json"
        );
    }
}
