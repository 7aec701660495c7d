// Stand-in for DataFixerUpper (com.mojang.serialization): a plain replacement written from this project's callers.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects the fields of a map-shaped value, then builds it (merging into a prefix map). */
public interface RecordBuilder<T> {
    DynamicOps<T> ops();
    RecordBuilder<T> add(T key, DataResult<T> value);
    DataResult<T> build(T prefix);

    default RecordBuilder<T> add(String key, DataResult<T> value) { return add(ops().createString(key), value); }
    /**
     * Records the error under an "__error" key, which MapBuilder turns into a failed build;
     * DataFixerUpper's builders fold the error into their result without adding a key.
     */
    default RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
        return result.error().isPresent() ? add(ops().createString("__error"), DataResult.error(() -> result.error().get().message())) : this;
    }

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final Map<T, T> values = new LinkedHashMap<>();
        private String error;

        public MapBuilder(DynamicOps<T> ops) { this.ops = ops; }
        @Override public DynamicOps<T> ops() { return ops; }
        @Override public RecordBuilder<T> add(T key, DataResult<T> value) {
            value.resultOrPartial(e -> error = error == null ? e : error + "; " + e).ifPresent(v -> values.put(key, v));
            return this;
        }
        @Override public DataResult<T> build(T prefix) {
            DataResult<T> merged = ops.mergeToMap(prefix == null ? ops.empty() : prefix, values);
            if (error != null) { String e = error; return merged.flatMap(v -> DataResult.error(() -> e, v)); }
            return merged;
        }
    }
}
