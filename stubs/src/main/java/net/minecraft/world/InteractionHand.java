// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
