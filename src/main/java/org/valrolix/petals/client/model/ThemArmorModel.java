/*
 * Tells GeckoLib which geometry, texture and animation resources to load when drawing
 * ThemArmorItem. GeckoLib calls these getters with the item being rendered and loads whatever
 * locations they return.
 */
package org.valrolix.petals.client.model;

import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.item.them.ThemArmorItem;

import software.bernie.geckolib.model.GeoModel;

/**
 * Same three asset paths for every ThemArmorItem whatever the instance; each must exist under the
 * "valrolix" namespace.
 */
public class ThemArmorModel extends GeoModel<ThemArmorItem> {
    @Override
    public ResourceLocation getModelResource(ThemArmorItem animatable) {
        // This namespace differs from the "valrolix_tensura_addon" namespace used by the spider
        // legs layer, so these assets must sit in the matching asset folder.
        return ResourceLocation.fromNamespaceAndPath("valrolix", "geo/them_armor.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ThemArmorItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("valrolix", "textures/models/armor/them_armor_texture.png");
    }

    @Override
    public ResourceLocation getAnimationResource(ThemArmorItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("valrolix", "animations/them_armor.animation.json");
    }
}
