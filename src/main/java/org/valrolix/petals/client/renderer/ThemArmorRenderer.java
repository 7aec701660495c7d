/*
 * Draws ThemArmorItem pieces with ThemArmorModel through GeckoLib's armor renderer. The eight
 * overrides map each armor part (head, body, arms, legs, boots) to a model bone found by a fixed
 * name.
 */
package org.valrolix.petals.client.renderer;

import org.valrolix.petals.client.model.ThemArmorModel;
import org.valrolix.petals.item.them.ThemArmorItem;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class ThemArmorRenderer extends GeoArmorRenderer<ThemArmorItem> {

    public ThemArmorRenderer() {
        super(new ThemArmorModel());
    }

    @Override
    public GeoBone getHeadBone(GeoModel<ThemArmorItem> model) {
        // Optional.orElse(null) turns a bone name the model lacks into null rather than an error,
        // so a typo in a name fails quietly.
        return model.getBone("armorHead").orElse(null);
    }
    @Override
    public GeoBone getBodyBone(GeoModel<ThemArmorItem> model) {
        return model.getBone("armorBody").orElse(null);
    }
    @Override
    public GeoBone getRightArmBone(GeoModel<ThemArmorItem> model) {
        return model.getBone("armorRightArm").orElse(null);
    }
    @Override
    public GeoBone getLeftArmBone(GeoModel<ThemArmorItem> model) {
        return model.getBone("armorLeftArm").orElse(null);
    }
    @Override
    public GeoBone getRightLegBone(GeoModel<ThemArmorItem> model) {
        return model.getBone("armorRightLeg").orElse(null);
    }
    @Override
    public GeoBone getLeftLegBone(GeoModel<ThemArmorItem> model) {
        return model.getBone("armorLeftLeg").orElse(null);
    }
    @Override
    public GeoBone getRightBootBone(GeoModel<ThemArmorItem> model) {
        // The boot bones are looked up apart from the leg bones, so the model must define both
        // pairs.
        return model.getBone("armorRightBoot").orElse(null);
    }
    @Override
    public GeoBone getLeftBootBone(GeoModel<ThemArmorItem> model) {
        return model.getBone("armorLeftBoot").orElse(null);
    }
}
