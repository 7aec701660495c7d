/*
 * Draws TestamentArmorItem pieces through GeckoLib's armor renderer with TestamentArmorModel. Each
 * of the eight overrides tells the renderer which model bone stands for one armor part: head,
 * body, each arm, each leg and each boot. Each one looks the bone up by a fixed name.
 */
package org.valrolix.petals.client.renderer;

import org.valrolix.petals.client.model.TestamentArmorModel;
import org.valrolix.petals.item.armor.TestamentArmorItem;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class TestamentArmorRenderer extends GeoArmorRenderer<TestamentArmorItem> {

    public TestamentArmorRenderer() {
        super(new TestamentArmorModel());
    }

    @Override
    public GeoBone getHeadBone(GeoModel<TestamentArmorItem> model) {
        // Names must match the bones in the model exactly. A missing name returns null for that
        // part instead of throwing an error.
        return model.getBone("armorHead").orElse(null);
    }
    @Override
    public GeoBone getBodyBone(GeoModel<TestamentArmorItem> model) {
        return model.getBone("armorBody").orElse(null);
    }
    @Override
    public GeoBone getRightArmBone(GeoModel<TestamentArmorItem> model) {
        return model.getBone("armorRightArm").orElse(null);
    }
    @Override
    public GeoBone getLeftArmBone(GeoModel<TestamentArmorItem> model) {
        return model.getBone("armorLeftArm").orElse(null);
    }
    @Override
    public GeoBone getRightLegBone(GeoModel<TestamentArmorItem> model) {
        return model.getBone("armorRightLeg").orElse(null);
    }
    @Override
    public GeoBone getLeftLegBone(GeoModel<TestamentArmorItem> model) {
        return model.getBone("armorLeftLeg").orElse(null);
    }
    @Override
    public GeoBone getRightBootBone(GeoModel<TestamentArmorItem> model) {
        // Boots get their own bones, separate from the leg bones that leggings use.
        return model.getBone("armorRightBoot").orElse(null);
    }
    @Override
    public GeoBone getLeftBootBone(GeoModel<TestamentArmorItem> model) {
        return model.getBone("armorLeftBoot").orElse(null);
    }
}
