// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world;

import javax.annotation.Nullable;

/** Something whose contents can be emptied, such as a container's slots. */
public interface Clearable {
    void clearContent();

    static void tryClear(@Nullable Object object) {
        if (object instanceof Clearable clearable) clearable.clearContent();
    }
}
