// Stand-in for DataFixerUpper (com.mojang.serialization): a plain replacement written from this project's callers.
package com.mojang.serialization;

import java.util.Optional;

/** A serialized value together with the ops that read it. */
public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops) { this(ops, ops.empty()); }
    public Dynamic(DynamicOps<T> ops, T value) { this.ops = ops; this.value = value == null ? ops.empty() : value; }

    public DynamicOps<T> getOps() { return ops; }
    public T getValue() { return value; }

    public Optional<Dynamic<T>> get(String key) {
        return ops.getMap(value).result().map(m -> m.get(key)).map(v -> new Dynamic<>(ops, v));
    }
    public <A> DataResult<A> read(Decoder<? extends A> decoder) { return decoder.parse(ops, value).map(a -> (A) a); }
    public String asString(String def) { return ops.getStringValue(value).result().orElse(def); }
    public int asInt(int def) { return ops.getNumberValue(value).result().map(Number::intValue).orElse(def); }
    public double asDouble(double def) { return ops.getNumberValue(value).result().map(Number::doubleValue).orElse(def); }
    public boolean asBoolean(boolean def) { return ops.getBooleanValue(value).result().orElse(def); }
}
