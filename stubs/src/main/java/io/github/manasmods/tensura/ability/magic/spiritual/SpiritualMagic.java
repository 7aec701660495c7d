// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.magic.spiritual;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.Magic;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import java.util.Locale;

/** Magic granted by a spirit of an element at a spirit level. */
public class SpiritualMagic extends Magic {
    private final Element elemental;
    private final SpiritLevel level;

    public SpiritualMagic(Element elemental, SpiritLevel level) {
        this.elemental = elemental;
        this.level = level;
    }

    public Element getElemental() {
        return elemental;
    }

    public SpiritLevel getLevel() {
        return level;
    }

    public enum SpiritLevel {
        LESSER(1), MEDIUM(2), GREATER(3), LORD(4);

        private final int id;

        SpiritLevel(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public MutableComponent getSpiritName(Element element) {
            return Component.translatable("tensura.spirit." + name().toLowerCase(Locale.ROOT) + "." + element.name().toLowerCase(Locale.ROOT));
        }
    }
}
