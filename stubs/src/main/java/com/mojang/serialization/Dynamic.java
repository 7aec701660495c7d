// Stand-in for DataFixerUpper (com.mojang.serialization): a plain replacement written from this project's callers.
package com.mojang.serialization;

/** A serialized value together with the ops that read it. */
public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) { this.ops = ops; this.value = value == null ? ops.empty() : value; }
}
