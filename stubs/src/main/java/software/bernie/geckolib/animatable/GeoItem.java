// Stand-in for GeckoLib (software.bernie.geckolib): a plain replacement written from this project's callers.
package software.bernie.geckolib.animatable;

public interface GeoItem extends SingletonGeoAnimatable {
}
