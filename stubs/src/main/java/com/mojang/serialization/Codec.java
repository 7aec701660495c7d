// Stand-in for DataFixerUpper (com.mojang.serialization): a plain replacement written from this project's callers.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.IntStream;

/** Encodes A to / decodes it from any DynamicOps form (JSON, NBT). */
public interface Codec<A> extends Encoder<A>, Decoder<A> {
    Codec<Boolean> BOOL = primitive("Bool", DynamicOps::getBooleanValue, (ops, v) -> ops.createBoolean(v));
    Codec<Byte> BYTE = primitive("Byte", (ops, in) -> ops.getNumberValue(in).map(Number::byteValue), (ops, v) -> ops.createByte(v));
    Codec<Short> SHORT = primitive("Short", (ops, in) -> ops.getNumberValue(in).map(Number::shortValue), (ops, v) -> ops.createShort(v));
    Codec<Integer> INT = primitive("Int", (ops, in) -> ops.getNumberValue(in).map(Number::intValue), (ops, v) -> ops.createInt(v));
    Codec<Long> LONG = primitive("Long", (ops, in) -> ops.getNumberValue(in).map(Number::longValue), (ops, v) -> ops.createLong(v));
    Codec<Float> FLOAT = primitive("Float", (ops, in) -> ops.getNumberValue(in).map(Number::floatValue), (ops, v) -> ops.createFloat(v));
    Codec<Double> DOUBLE = primitive("Double", (ops, in) -> ops.getNumberValue(in).map(Number::doubleValue), (ops, v) -> ops.createDouble(v));
    Codec<String> STRING = primitive("String", DynamicOps::getStringValue, (ops, v) -> ops.createString(v));
    Codec<IntStream> INT_STREAM = primitive("IntStream", DynamicOps::getIntStream, (ops, v) -> ops.createIntList(v));

    @SuppressWarnings("unchecked")
    private static <A> Codec<A> primitive(String name, java.util.function.BiFunction<DynamicOps<Object>, Object, DataResult<A>> read,
                                          java.util.function.BiFunction<DynamicOps<Object>, A, Object> write) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return read.apply((DynamicOps<Object>) ops, input).map(v -> Pair.of(v, ops.empty()));
            }
            // Unlike DataFixerUpper, which merges the primitive into prefix through
            // mergeToPrimitive, this stub ignores prefix and returns the bare value.
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.success((T) write.apply((DynamicOps<Object>) ops, input)); }
            @Override public String toString() { return name; }
        };
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> delegate) {
        return new Codec<>() {
            private Codec<A> codec;
            private Codec<A> get() { if (codec == null) codec = delegate.get(); return codec; }
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return get().decode(ops, input); }
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return get().encode(input, ops, prefix); }
        };
    }

    static <A> Codec<List<A>> list(Codec<A> element) { return list(element, 0, Integer.MAX_VALUE); }

    static <A> Codec<List<A>> list(Codec<A> element, int min, int max) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(t -> element.parse(ops, t).resultOrPartial(errors::add).ifPresent(out::add));
                    if (out.size() < min || out.size() > max) return DataResult.error(() -> "List size " + out.size() + " not in [" + min + ", " + max + "]");
                    if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors), Pair.of(out, ops.empty()));
                    return DataResult.success(Pair.of(List.copyOf(out), ops.empty()));
                });
            }
            // Unlike DataFixerUpper's list codec, which builds onto prefix and keeps encoding past
            // failures with a partial result, this stub ignores prefix and stops at the first
            // failing element with no partial value.
            @Override public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = element.encodeStart(ops, a);
                    if (r.isError()) return DataResult.error(() -> r.error().get().message());
                    out.add(r.result().get());
                }
                return DataResult.success(ops.createList(out.stream()));
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) { return INT.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]")); }
    default Codec<List<A>> listOf() { return list(this); }
    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this); }
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }
    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
            }
            @Override public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }
            @Override public String toString() { return self + "[xmapped]"; }
        };
    }
    default Codec<A> validate(Function<A, DataResult<A>> check) { return flatXmap(check, check); }

    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return MapCodec.dispatch(typeKey, this, type, codec).codec();
    }
}
