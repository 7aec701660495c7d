/*
 * Draws a player with NobelCasingModel in GeckoLib's replaced-entity renderer. The renderer builds
 * one NobelCasingAnimatable when it is constructed and shrinks the model by a fixed scale factor.
 */
package org.valrolix.petals.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.client.model.NobelCasingModel;
import org.valrolix.petals.nobel.NobelCasingAnimatable;

import software.bernie.geckolib.renderer.GeoReplacedEntityRenderer;

/**
 * 플레이어를 {@link NobelCasingModel} + {@link NobelCasingAnimatable} 로 대체하여 렌더링.
 */
public class NobelCasingRenderer extends GeoReplacedEntityRenderer<Player, NobelCasingAnimatable> {
    private static final float MODEL_SCALE = 0.053864166F;

    public NobelCasingRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new NobelCasingModel(), new NobelCasingAnimatable());
        // The scale must be set here, once, because every later render call of this renderer reads
        // it.
        this.withScale(MODEL_SCALE);
    }
}
