// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

/**
 * The component implementation. getString() gives the literal text, or for a translatable one the key
 * with its args put into %s / %n$s placeholders (args without a placeholder are appended in brackets).
 */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final String fallback;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    protected MutableComponent(String text, String key, Object[] args, String fallback) {
        this.text = text; this.key = key; this.args = args; this.fallback = fallback;
    }

    public static MutableComponent create(String text, String key, Object[] args, String fallback) {
        return new MutableComponent(text, key, args == null ? new Object[0] : args, fallback);
    }

    public String getTranslationKey() { return key; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }
    @Override public String getContentsString() {
        if (key == null) return text;
        // No language lookup happens in this stub, so the fallback, else the key itself, is the
        // format; Minecraft formats the translation its current Language gives for the key.
        String format = fallback != null ? fallback : key;
        return format(format, args);
    }

    private static String argString(Object a) { return a instanceof Component c ? c.getString() : String.valueOf(a); }

    static String format(String format, Object[] args) {
        StringBuilder sb = new StringBuilder();
        boolean[] used = new boolean[args.length];
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c == '%' && i + 1 < format.length()) {
                char d = format.charAt(i + 1);
                if (d == '%') { sb.append('%'); i++; continue; }
                // This stub fills %d like %s, but Minecraft accepts only %s and %%, and shows the
                // raw format for any other.
                if (d == 's' || d == 'd') {
                    if (next < args.length) { used[next] = true; sb.append(argString(args[next++])); } else sb.append("%").append(d);
                    i++; continue;
                }
                int j = i + 1;
                while (j < format.length() && Character.isDigit(format.charAt(j))) j++;
                if (j > i + 1 && j + 2 < format.length() + 1 && format.startsWith("$s", j)) {
                    int n = Integer.parseInt(format.substring(i + 1, j)) - 1;
                    if (n >= 0 && n < args.length) { used[n] = true; sb.append(argString(args[n])); } else sb.append(format, i, j + 2);
                    i = j + 1; continue;
                }
            }
            sb.append(c);
        }
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < args.length; i++) if (!used[i]) rest.add(argString(args[i]));
        // Only this stub appends unused arguments in brackets; Minecraft drops them.
        if (!rest.isEmpty()) sb.append('[').append(String.join(", ", rest)).append(']');
        return sb.toString();
    }

    public MutableComponent setStyle(Style style) { this.style = style; return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }
    public MutableComponent withStyle(ChatFormatting... fs) { return setStyle(style.applyFormats(fs)); }
    public MutableComponent withStyle(ChatFormatting f) { return setStyle(style.applyFormat(f)); }
    @Override public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
                && java.util.Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings));
    }
    @Override public int hashCode() { return Objects.hash(text, key, style, siblings); }
    @Override public String toString() {
        return (key != null ? "translation{key='" + key + "', args=" + java.util.Arrays.toString(args) + "}" : "literal{" + text + "}")
                + (style.isEmpty() ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings);
    }
}
