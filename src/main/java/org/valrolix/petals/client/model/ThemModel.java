/*
 * Points GeckoLib at the resources used to draw ThemEntity. GeckoLib calls these getters with the
 * entity being rendered and loads the three locations they return.
 */
package org.valrolix.petals.client.model;

import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.entity.ThemEntity;

import software.bernie.geckolib.model.GeoModel;

/**
 * Gives every ThemEntity the same geometry, texture and animation files from the
 * "valrolix" namespace.
 */
public class ThemModel extends GeoModel<ThemEntity> {
    @Override
    public ResourceLocation getModelResource(ThemEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("valrolix", "geo/them.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ThemEntity animatable) {
        // The entity texture lives in textures/entity, unlike the item and armor models in this
        // package.
        return ResourceLocation.fromNamespaceAndPath("valrolix", "textures/entity/them.png");
    }

    @Override
    public ResourceLocation getAnimationResource(ThemEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("valrolix", "animations/them.animation.json");
    }
}
