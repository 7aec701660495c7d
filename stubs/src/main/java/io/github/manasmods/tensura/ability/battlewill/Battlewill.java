// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.battlewill;

import io.github.manasmods.tensura.ability.TensuraSkill;

/** An aura (battlewill) art. */
public abstract class Battlewill extends TensuraSkill {
}
