// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.core;

public class SectionPos {
    public static int blockToSectionCoord(int coord) { return coord >> 4; }
    public static int blockToSectionCoord(double coord) { return (int) Math.floor(coord) >> 4; }
    public static int sectionToBlockCoord(int section) { return section << 4; }
    public static int sectionRelative(int coord) { return coord & 15; }
}
