// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.storage.effect;

/** Tensura effect data of an entity (severance: max health cut, removed after a time). */
public interface IEffect {
    float getSeveranceAmount();

    void setSeveranceAmount(float amount);

    void setSeveranceRemoveTime(int ticks);

    void markDirty();
}
