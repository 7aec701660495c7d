// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.entity;

/** Narrows a B to a T (by class or by entity type); null if it is not one. */
public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> type) {
        return new EntityTypeTest<>() {
            @Override public T tryCast(B entity) { return type.isInstance(entity) ? type.cast(entity) : null; }
            @Override public Class<? extends B> getBaseClass() { return type; }
        };
    }

    T tryCast(B entity);
    Class<? extends B> getBaseClass();
}
