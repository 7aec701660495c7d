// Stand-in for GeckoLib (software.bernie.geckolib): a plain replacement written from this project's callers.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE,
    STOP
}
