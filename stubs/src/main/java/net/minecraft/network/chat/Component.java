// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

/** Chat text: literal text or a translation key with args, a style and child components. */
public interface Component extends FormattedText {
    Style getStyle();
    List<Component> getSiblings();
    /** This component's own text (no siblings). */
    String getContentsString();
    /** The whole text: own text then the siblings' text, without formatting. */
    @Override default String getString() {
        StringBuilder sb = new StringBuilder(getContentsString());
        for (Component s : getSiblings()) sb.append(s.getString());
        return sb.toString();
    }

    static MutableComponent literal(String text) { return MutableComponent.create(text, null, new Object[0], null); }
    static MutableComponent translatable(String key) { return translatable(key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return MutableComponent.create(null, key, args, null); }
    static MutableComponent empty() { return literal(""); }
    static Optional<String> translationKey(Component c) { return c instanceof MutableComponent m ? Optional.ofNullable(m.getTranslationKey()) : Optional.empty(); }
}
