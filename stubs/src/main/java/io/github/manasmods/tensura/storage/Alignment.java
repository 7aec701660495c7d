// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.storage;

public enum Alignment {
    NEUTRAL, HUMAN, MAJIN, MONSTER
}
