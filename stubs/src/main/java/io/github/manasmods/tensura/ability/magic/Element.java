// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.magic;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import java.util.List;

public enum Element {
    DARKNESS, EARTH, FLAME, LIGHT, SPACE, WATER, WIND;

    /** The five common elements (spirits exist for them). */
    public static List<Element> getCommonElemental() {
        return List.of(EARTH, FLAME, SPACE, WATER, WIND);
    }

    public MutableComponent getName() {
        return Component.translatable("tensura.element." + name().toLowerCase(java.util.Locale.ROOT));
    }
}
