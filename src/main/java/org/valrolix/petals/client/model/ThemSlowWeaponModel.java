/*
 * Supplies GeckoLib with the geometry, texture and animation files for ThemSlowWeaponItem in the
 * "valrolix" namespace. The item passed in is not consulted, so every instance looks the same.
 */
package org.valrolix.petals.client.model;

import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.item.them.ThemSlowWeaponItem;

import software.bernie.geckolib.model.GeoModel;

public class ThemSlowWeaponModel extends GeoModel<ThemSlowWeaponItem> {
    @Override
    public ResourceLocation getModelResource(ThemSlowWeaponItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("valrolix", "geo/them_slow_weapon.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ThemSlowWeaponItem animatable) {
        // This texture sits with the other weapon textures in textures/item.
        return ResourceLocation.fromNamespaceAndPath("valrolix", "textures/item/them_slow_weapon_model.png");
    }

    @Override
    public ResourceLocation getAnimationResource(ThemSlowWeaponItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("valrolix", "animations/them_slow_weapon.animation.json");
    }
}
