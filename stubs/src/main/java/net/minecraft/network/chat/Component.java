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
    MutableComponent plainCopy();

    default MutableComponent copy() {
        MutableComponent c = plainCopy().setStyle(getStyle());
        for (Component s : getSiblings()) c.append(s.copy());
        return c;
    }

    /** The whole text: own text then the siblings' text, without formatting. */
    @Override default String getString() {
        StringBuilder sb = new StringBuilder(getContentsString());
        for (Component s : getSiblings()) sb.append(s.getString());
        return sb.toString();
    }

    /** The text as styled code points: own text, then siblings, each with its style over the parent's. */
    default net.minecraft.util.FormattedCharSequence getVisualOrderText() { return visualOrder(Style.EMPTY); }

    private net.minecraft.util.FormattedCharSequence visualOrder(Style parent) {
        Style style = getStyle().applyTo(parent);
        java.util.List<net.minecraft.util.FormattedCharSequence> parts = new java.util.ArrayList<>();
        parts.add(net.minecraft.util.FormattedCharSequence.forward(getContentsString(), style));
        for (Component s : getSiblings()) parts.add(s.visualOrder(style));
        return net.minecraft.util.FormattedCharSequence.composite(parts);
    }

    default String getString(int maxLength) {
        String s = getString();
        return s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    default List<Component> toFlatList() {
        java.util.ArrayList<Component> out = new java.util.ArrayList<>();
        out.add(plainCopy().setStyle(getStyle()));
        for (Component s : getSiblings()) out.addAll(s.toFlatList());
        return out;
    }

    static MutableComponent literal(String text) { return MutableComponent.create(text, null, new Object[0], null); }
    static MutableComponent translatable(String key) { return translatable(key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return MutableComponent.create(null, key, args, null); }
    static MutableComponent translatableWithFallback(String key, String fallback) { return MutableComponent.create(null, key, new Object[0], fallback); }
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) { return MutableComponent.create(null, key, args, fallback); }
    static MutableComponent empty() { return literal(""); }
    static Component nullToEmpty(String text) { return text != null ? literal(text) : empty(); }

    static Optional<String> translationKey(Component c) { return c instanceof MutableComponent m ? Optional.ofNullable(m.getTranslationKey()) : Optional.empty(); }
}
