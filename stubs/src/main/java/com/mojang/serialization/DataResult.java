// Stand-in for DataFixerUpper (com.mojang.serialization): a plain replacement written from this project's callers.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/** A value or an error message (optionally with a partial value). */
public interface DataResult<R> {
    static <R> DataResult<R> success(R value) { return new Success<>(value); }
    static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message, Optional.empty()); }
    /**
     * A null partial value gives an error with no partial value here; DataFixerUpper wraps the
     * partial value with Optional.of, which throws on null.
     */
    static <R> DataResult<R> error(Supplier<String> message, R partial) { return new Error<>(message, Optional.ofNullable(partial)); }

    Optional<R> result();
    Optional<Error<R>> error();
    Optional<R> partialOrResult();
    <T> DataResult<T> map(Function<? super R, ? extends T> f);
    <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f);
    DataResult<R> mapError(UnaryOperator<String> f);

    default boolean isSuccess() { return result().isPresent() && error().isEmpty(); }
    default boolean isError() { return error().isPresent(); }
    default R getOrThrow() { return getOrThrow(IllegalStateException::new); }
    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error().isPresent()) throw exception.apply(error().get().message());
        return result().orElseThrow();
    }
    default Optional<R> resultOrPartial(Consumer<String> onError) {
        error().ifPresent(e -> onError.accept(e.message()));
        return partialOrResult();
    }
    /**
     * Holds only the value, whereas DataFixerUpper's Success also carries a Lifecycle.
     */
    record Success<R>(R value) implements DataResult<R> {
        @Override public Optional<R> result() { return Optional.of(value); }
        @Override public Optional<Error<R>> error() { return Optional.empty(); }
        @Override public Optional<R> partialOrResult() { return Optional.of(value); }
        @Override public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return new Success<>(f.apply(value)); }
        @Override public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) { return f.apply(value); }
        @Override public DataResult<R> mapError(UnaryOperator<String> f) { return this; }
    }

    /**
     * Holds no Lifecycle, whereas DataFixerUpper's Error also carries one, so a result here has no
     * lifecycle to read or combine.
     */
    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }
        @Override public Optional<R> result() { return Optional.empty(); }
        @Override public Optional<Error<R>> error() { return Optional.of(this); }
        @Override public Optional<R> partialOrResult() { return partialValue; }
        @Override public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return new Error<>(messageSupplier, partialValue.map(f)); }
        @Override public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
            if (partialValue.isEmpty()) return new Error<>(messageSupplier, Optional.empty());
            DataResult<T> second = f.apply(partialValue.get());
            return new Error<>(second.error().isPresent() ? () -> message() + "; " + second.error().get().message() : messageSupplier, second.partialOrResult());
        }
        @Override public DataResult<R> mapError(UnaryOperator<String> f) { return new Error<>(() -> f.apply(message()), partialValue); }
        @Override public String toString() { return "DataResult.Error['" + message() + "'" + partialValue.map(p -> ": " + p).orElse("") + "]"; }
    }
}
