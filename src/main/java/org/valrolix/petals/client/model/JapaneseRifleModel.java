/*
 * Returns one fixed set of GeckoLib asset locations for the JapaneseRifle item. The item argument
 * is never read, so the result is the same on every call.
 */
package org.valrolix.petals.client.model;

import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.item.custom.JapaneseRifle;

import software.bernie.geckolib.model.GeoModel;

public class JapaneseRifleModel extends GeoModel<JapaneseRifle> {
    @Override
    public ResourceLocation getModelResource(JapaneseRifle itemItem) {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix",
                "geo/japanese_rifle.geo.json"
        );
    }

    @Override
    public ResourceLocation getTextureResource(JapaneseRifle itemItem) {
        // Unlike the entity models in this package, this texture sits under textures/item, at
        // assets/valrolix/textures/item/japanese_rifle_model.png.
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix",
                "textures/item/japanese_rifle_model.png"
        );
    }

    @Override
    public ResourceLocation getAnimationResource(JapaneseRifle itemItem) {
        // The animation tracks name bones, which must exist in japanese_rifle.geo.json.
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix",
                "animations/japanese_rifle.animation.json"
        );
    }
}
