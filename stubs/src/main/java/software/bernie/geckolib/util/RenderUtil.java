// Stand-in for GeckoLib (software.bernie.geckolib): a plain replacement written from this project's callers.
package software.bernie.geckolib.util;

import net.minecraft.client.Minecraft;

public final class RenderUtil {
    private RenderUtil() {}

    /** Client ticks elapsed plus the current partial tick. */
    public static double getCurrentTick() {
        Minecraft mc = Minecraft.getInstance();
        return mc.getClientTickCount() + mc.getTimer().getGameTimeDeltaPartialTick(true);
    }
}
