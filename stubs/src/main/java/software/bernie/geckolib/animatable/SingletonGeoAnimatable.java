// Stand-in for GeckoLib (software.bernie.geckolib): a plain replacement written from this project's callers.
package software.bernie.geckolib.animatable;

/** An animatable with one Java object shared by many instances (items, replaced entities). */
public interface SingletonGeoAnimatable extends GeoAnimatable {
}
