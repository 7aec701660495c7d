// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.item;

/** A creative inventory tab (only named by the registries here). */
public class CreativeModeTab {
}
