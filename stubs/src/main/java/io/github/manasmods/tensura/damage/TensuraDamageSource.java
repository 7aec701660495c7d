// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.tensura.ability.magic.Element;
import javax.annotation.Nullable;

/** Extra data Tensura keeps on every DamageSource (Minecraft's DamageSource implements this). */
public interface TensuraDamageSource {
    void tensura$setElement(@Nullable Element element);

    /** How far (0..1) the damage ignores the victim's resistances. */
    void tensura$setResistanceBypassLevel(float level);

    /** How far (0..1) the damage ignores barriers. */
    void tensura$setBarrierBypassLevel(float level);

    /** The damage cannot be dodged. */
    void tensura$setDodgeBypass();
}
