// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.network.chat;

/** Text that can be measured and split (Component is one). */
public interface FormattedText {
    FormattedText EMPTY = () -> "";

    String getString();
}
