// Stand-in for GeckoLib (software.bernie.geckolib): a plain replacement written from this project's callers.
package software.bernie.geckolib.model;

import java.util.Optional;
import software.bernie.geckolib.cache.object.GeoBone;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.constant.DataTickets;

/** Names the geometry, texture and animation files of an animatable and runs its controllers. */
public abstract class GeoModel<T extends GeoAnimatable> {
    private BakedGeoModel currentModel = new BakedGeoModel(java.util.List.of());

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.entityCutoutNoCull(texture);
    }

    /** Loads (once) the model at the location and makes its bones the ones getBone() finds. */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        this.currentModel = GeckoLibCache.getBakedModel(location);
        return currentModel;
    }

    public Optional<GeoBone> getBone(String name) {
        return currentModel.getBone(name);
    }

    /** Length in ticks of the named animation in this animatable's animation file (0 if absent). */
    public double getAnimationLength(T animatable, String animationName) {
        Double length = GeckoLibCache.getAnimationLengths(getAnimationResource(animatable)).get(animationName);
        return length == null ? 0.0D : length;
    }

    /** Runs every controller of the instance at the state's tick, then setCustomAnimations. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        Double tick = animationState.getData(DataTickets.TICK);
        double now = tick != null ? tick : animatable.getTick(animatable);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(this, animationState, now);
        }
        setCustomAnimations(animatable, instanceId, animationState);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {}
}
