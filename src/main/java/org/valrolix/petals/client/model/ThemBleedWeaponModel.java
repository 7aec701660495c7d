/*
 * Supplies GeckoLib with the geometry, texture and animation files for ThemBleedWeaponItem, all in
 * the "valrolix" namespace. The argument is ignored, so every instance shares the same three
 * assets.
 */
package org.valrolix.petals.client.model;

import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.item.them.ThemBleedWeaponItem;

import software.bernie.geckolib.model.GeoModel;

public class ThemBleedWeaponModel extends GeoModel<ThemBleedWeaponItem> {
    @Override
    public ResourceLocation getModelResource(ThemBleedWeaponItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("valrolix", "geo/them_bleed_weapon.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ThemBleedWeaponItem animatable) {
        // Unlike the armor textures, this texture sits in textures/item and carries a _model
        // suffix.
        return ResourceLocation.fromNamespaceAndPath("valrolix", "textures/item/them_bleed_weapon_model.png");
    }

    @Override
    public ResourceLocation getAnimationResource(ThemBleedWeaponItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("valrolix", "animations/them_bleed_weapon.animation.json");
    }
}
