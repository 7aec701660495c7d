// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.util;

import java.util.List;
import net.minecraft.network.chat.Style;

/** Styled code points fed to a sink (what the font draws). */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            int i = 0;
            for (int cp : text.codePoints().toArray()) { if (!sink.accept(i++, style, cp)) return false; }
            return true;
        };
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence p : parts) if (!p.accept(sink)) return false;
            return true;
        };
    }

    static FormattedCharSequence composite(FormattedCharSequence a, FormattedCharSequence b) { return composite(List.of(a, b)); }
}
