// Stand-in for GeckoLib (software.bernie.geckolib): a plain replacement written from this project's callers.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.RenderUtil;

/** Something GeckoLib can animate: it registers its controllers and owns an instance cache. */
public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();

    /** Animation clock in ticks for the given related object. */
    default double getTick(Object object) {
        return RenderUtil.getCurrentTick();
    }
}
