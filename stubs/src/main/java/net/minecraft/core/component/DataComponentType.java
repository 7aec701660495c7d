// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A typed key for item stack data; the codecs given to the builder are kept for saving and syncing. */
public interface DataComponentType<T> {
    Codec<T> codec();
    static <T> Builder<T> builder() { return new Builder<>(); }

    class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
        private boolean cacheEncoding;

        public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) { this.streamCodec = streamCodec; return this; }
        /**
         * Keeps whatever codecs were set, even none; the game's build derives the stream codec
         * from the codec and fails when neither is given.
         */
        public DataComponentType<T> build() { return new SimpleType<>(codec, streamCodec, cacheEncoding); }
    }

    class SimpleType<T> implements DataComponentType<T> {
        private final Codec<T> codec;
        private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
        private final boolean cacheEncoding;

        SimpleType(Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec, boolean cacheEncoding) {
            this.codec = codec; this.streamCodec = streamCodec; this.cacheEncoding = cacheEncoding;
        }
        @Override public Codec<T> codec() { return codec; }
        @Override public String toString() {
            var id = net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
            return id != null ? id.toString() : "DataComponentType@" + Integer.toHexString(hashCode());
        }
    }
}
