// Stand-in for GeckoLib (software.bernie.geckolib): a plain replacement written from this project's callers.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Renders a GeckoLib item (through IClientItemExtensions.getCustomRenderer); nothing is drawn. */
public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer implements GeoRenderer<T> {
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected final GeoModel<T> model;
    protected ItemStack currentItemStack;
    protected ItemDisplayContext renderPerspective;
    protected T animatable;

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() { return model; }

    /** Each stack object is its own animation instance. */
    @Override
    public long getInstanceId(T animatable) { return System.identityHashCode(currentItemStack); }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() { return renderLayers; }

    @Override
    @SuppressWarnings("unchecked")
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource bufferSource,
                             int packedLight, int packedOverlay) {
        this.animatable = (T) stack.getItem();
        this.currentItemStack = stack;
        this.renderPerspective = displayContext;
        poseStack.pushPose();
        poseStack.translate(0.5F, 0.51F, 0.5F);
        AnimationState<T> state = new AnimationState<>(animatable, 0, 0, 0, false);
        state.setData(DataTickets.TICK, animatable.getTick(stack));
        state.setData(DataTickets.ITEMSTACK, stack);
        state.setData(DataTickets.ITEM_RENDER_PERSPECTIVE, displayContext);
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(animatable));
        // The instance id here is the identity hash of the stack object, so this stub gives each
        // stack object its own animation state. GeckoLib instead uses the id that GeoItem stores
        // on the stack, so copies of one stack share their animations there.
        model.handleAnimations(animatable, getInstanceId(animatable), state);
        RenderType renderType = model.getRenderType(animatable, getTextureLocation(animatable));
        actuallyRender(poseStack, animatable, baked, renderType, bufferSource, bufferSource.getBuffer(renderType), 0,
                packedLight, packedOverlay);
        poseStack.popPose();
    }
}
