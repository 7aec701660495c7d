// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.storage.player;

import net.minecraft.world.item.ItemStack;

/** Player-only Tensura data: analysis mode (0 both, 1 entity, 2 block) and unlocked schematics. */
public interface ITensuraPlayer {
    int getAnalysisMode();

    void setAnalysisMode(int mode);

    boolean hasSchematic(ItemStack stack);

    void unlockSchematic(ItemStack stack);

    void markDirty();
}
