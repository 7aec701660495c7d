// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.client.entity.human;

import io.github.manasmods.tensura.entity.human.OtherworlderEntity;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Renders otherworlders with a player-like model and the entity's own texture (drawing is a no-op here). */
public class OtherworlderRenderer extends EntityRenderer<OtherworlderEntity> {
    private final boolean slim;

    public OtherworlderRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context);
        this.slim = slim;
    }

    @Override
    public ResourceLocation getTextureLocation(OtherworlderEntity entity) {
        return entity.getTextureLocation();
    }
}
