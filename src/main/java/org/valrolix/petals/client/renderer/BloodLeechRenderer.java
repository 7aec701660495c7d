/*
 * Renders BloodLeechEntity with GeckoLib's entity renderer, handing it a new BloodLeechModel that
 * supplies the geometry, texture and animation. All drawing is done by the GeckoLib base class.
 */
package org.valrolix.petals.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.valrolix.petals.client.model.BloodLeechModel;
import org.valrolix.petals.entity.skill.BloodLeechEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BloodLeechRenderer extends GeoEntityRenderer<BloodLeechEntity> {
    public BloodLeechRenderer(EntityRendererProvider.Context context) {
        super(context, new BloodLeechModel());
    }
}
