// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
