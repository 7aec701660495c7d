// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.entity;

/** Narrows a B to a T (by class or by entity type); null if it is not one. */
public interface EntityTypeTest<B, T extends B> {
    T tryCast(B entity);
}
