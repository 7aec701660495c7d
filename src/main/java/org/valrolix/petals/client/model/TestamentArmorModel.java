/*
 * Supplies GeckoLib with the geometry, texture and animation files for TestamentArmorItem, all in
 * the "valrolix" namespace. Each getter ignores the item it receives, so every instance renders
 * with the same three assets.
 */
package org.valrolix.petals.client.model;

import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.item.armor.TestamentArmorItem;

import software.bernie.geckolib.model.GeoModel;

public class TestamentArmorModel extends GeoModel<TestamentArmorItem> {
    @Override
    public ResourceLocation getModelResource(TestamentArmorItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("valrolix", "geo/testament_armor.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(TestamentArmorItem animatable) {
        // The texture sits in textures/models/armor, apart from the geo and animation folders used
        // by the other two getters.
        return ResourceLocation.fromNamespaceAndPath("valrolix", "textures/models/armor/testament_armor_texture.png");
    }

    @Override
    public ResourceLocation getAnimationResource(TestamentArmorItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("valrolix", "animations/testament_armor.animation.json");
    }
}
