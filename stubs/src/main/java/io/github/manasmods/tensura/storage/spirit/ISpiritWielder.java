// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.storage.spirit;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;

/** The spirit level (0 none, else SpiritLevel id) an entity has with each element. */
public interface ISpiritWielder {
    int getSpiritLevelId(Element element);

    void setSpiritLevel(Element element, SpiritualMagic.SpiritLevel level);

    void markDirty();
}
