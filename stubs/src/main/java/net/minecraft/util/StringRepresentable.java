// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
