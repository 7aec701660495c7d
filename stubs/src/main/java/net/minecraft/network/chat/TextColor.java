// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) { this.value = value & 0xFFFFFF; this.name = name; }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }
    /**
     * This stub builds a new TextColor on each call, while the game returns one cached instance
     * per color format.
     */
    public static TextColor fromLegacyFormat(ChatFormatting f) { return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null; }

    public int getValue() { return value; }
    public String serialize() { return name != null ? name : String.format(java.util.Locale.ROOT, "#%06X", value); }
    @Override public boolean equals(Object o) { return this == o || (o instanceof TextColor t && value == t.value && java.util.Objects.equals(name, t.name)); }
    @Override public int hashCode() { return java.util.Objects.hash(value, name); }
    @Override public String toString() { return serialize(); }
}
