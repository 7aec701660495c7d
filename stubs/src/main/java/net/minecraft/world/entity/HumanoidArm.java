// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT; public HumanoidArm getOpposite() { return this == LEFT ? RIGHT : LEFT; } }
