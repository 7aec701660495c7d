// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.damagesource;

/** A kind of damage (data-driven in the real game): message id and food exhaustion. */
public record DamageType(String msgId, float exhaustion) {
}
