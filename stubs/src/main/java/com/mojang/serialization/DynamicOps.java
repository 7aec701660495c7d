// Stand-in for DataFixerUpper (com.mojang.serialization): a plain replacement written from this project's callers.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/** How a serialized form T (JSON, NBT) is built and read. */
public interface DynamicOps<T> {
    T empty();
    T createNumeric(Number value);
    T createString(String value);
    T createList(Stream<T> values);
    T createMap(Stream<Pair<T, T>> entries);
    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Stream<T>> getStream(T input);
    DataResult<MapLike<T>> getMap(T input);

    default T createByte(byte v) { return createNumeric(v); }
    default T createShort(short v) { return createNumeric(v); }
    default T createInt(int v) { return createNumeric(v); }
    default T createLong(long v) { return createNumeric(v); }
    default T createFloat(float v) { return createNumeric(v); }
    default T createDouble(double v) { return createNumeric(v); }
    default T createBoolean(boolean v) { return createByte((byte) (v ? 1 : 0)); }
    default T createIntList(IntStream s) { return createList(s.mapToObj(this::createInt)); }
    default T createMap(Map<T, T> map) { return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()))); }
    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }
    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(s -> {
            List<T> l = s.toList();
            int[] a = new int[l.size()];
            for (int i = 0; i < a.length; i++) {
                DataResult<Number> n = getNumberValue(l.get(i));
                if (n.isError()) return DataResult.error(() -> "Some elements are not ints: " + l);
                a[i] = n.result().get().intValue();
            }
            return DataResult.success(IntStream.of(a));
        });
    }
    /** Adds entries to a map value (empty counts as an empty map). */
    default DataResult<T> mergeToMap(T map, Map<T, T> values) {
        Map<T, T> all = new LinkedHashMap<>();
        if (map != null && !map.equals(empty())) {
            DataResult<MapLike<T>> existing = getMap(map);
            if (existing.isError()) return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
            existing.result().get().entries().forEach(p -> all.put(p.getFirst(), p.getSecond()));
        }
        all.putAll(values);
        return DataResult.success(createMap(all));
    }

    /** Converts a value of this form into another form (maps, lists, numbers, strings). */
    default <U> U convertTo(DynamicOps<U> out, T input) {
        // DataFixerUpper leaves convertTo abstract for each format to implement; this default
        // instead tries map, then list, then number or string, and returns the output's empty
        // value for anything else.
        if (input == null || input.equals(empty())) return out.empty();
        DataResult<MapLike<T>> map = getMap(input);
        if (map.isSuccess()) return out.createMap(map.result().get().entries()
                .filter(p -> p.getSecond() != null).map(p -> Pair.of(convertTo(out, p.getFirst()), convertTo(out, p.getSecond()))));
        DataResult<Stream<T>> list = getStream(input);
        if (list.isSuccess()) return out.createList(list.result().get().map(v -> convertTo(out, v)));
        DataResult<String> str = getStringValue(input);
        DataResult<Number> num = getNumberValue(input);
        if (num.isSuccess() && !(str.isSuccess() && !isNumeric(input))) return out.createNumeric(num.result().get());
        if (str.isSuccess()) return out.createString(str.result().get());
        return out.empty();
    }

    /** Whether the value is stored as a number (JSON numbers can also be read as strings). */
    default boolean isNumeric(T input) { return getNumberValue(input).isSuccess(); }

    default RecordBuilder<T> mapBuilder() { return new RecordBuilder.MapBuilder<>(this); }
}
