// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>("minecraft:custom");
}
