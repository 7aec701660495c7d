// Stand-in for DataFixerUpper (com.mojang.serialization): a plain replacement written from this project's callers.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** One field (or a combination of fields) of a record O, with how to read it and how to write it from O. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {}

    interface Reader<F> { <T> DataResult<F> read(DynamicOps<T> ops, MapLike<T> input); }
    interface Writer<O> { <T> RecordBuilder<T> write(O object, DynamicOps<T> ops, RecordBuilder<T> builder); }

    private final Reader<F> reader;
    private final Writer<O> writer;

    private RecordCodecBuilder(Reader<F> reader, Writer<O> writer) { this.reader = reader; this.writer = writer; }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(new Reader<>() {
            @Override public <T> DataResult<F> read(DynamicOps<T> ops, MapLike<T> input) { return codec.decode(ops, input); }
        }, new Writer<>() {
            @Override public <T> RecordBuilder<T> write(O object, DynamicOps<T> ops, RecordBuilder<T> builder) { return codec.encode(getter.apply(object), ops, builder); }
        });
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> b = unbox(builder.apply(new Instance<>()));
        return new MapCodec<>() {
            @Override public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) { return b.reader.read(ops, input); }
            @Override public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return b.writer.write(input, ops, prefix); }
            @Override public String toString() { return "RecordCodec"; }
        };
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {}

        /**
         * Only the one-field group is defined in this stub; DataFixerUpper's Instance also has
         * group overloads for up to sixteen fields, along with point, stable and deprecated.
         */
        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) { return new Products.P1<>(t1); }
        /** Reads every part (collecting all errors) and combines the values; writes every part. */
        @Override public <R> App<RecordCodecBuilder.Mu<O>, R> combine(List<App<RecordCodecBuilder.Mu<O>, ?>> parts, Function<Object[], R> fn) {
            List<RecordCodecBuilder<O, ?>> builders = new ArrayList<>();
            for (App<RecordCodecBuilder.Mu<O>, ?> p : parts) builders.add((RecordCodecBuilder<O, ?>) p);
            return new RecordCodecBuilder<O, R>(new Reader<>() {
                @Override public <T> DataResult<R> read(DynamicOps<T> ops, MapLike<T> input) {
                    Object[] values = new Object[builders.size()];
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < values.length; i++) {
                        DataResult<?> r = builders.get(i).reader.read(ops, input);
                        if (r.isError()) errors.add(r.error().get().message());
                        else values[i] = r.result().get();
                    }
                    // When any field fails, no partial record is built here, whereas
                    // DataFixerUpper's results can still carry a partial value alongside the
                    // errors.
                    if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors));
                    return DataResult.success(fn.apply(values));
                }
            }, new Writer<>() {
                @Override public <T> RecordBuilder<T> write(O object, DynamicOps<T> ops, RecordBuilder<T> builder) {
                    for (RecordCodecBuilder<O, ?> b : builders) builder = b.writer.write(object, ops, builder);
                    return builder;
                }
            });
        }
    }
}
