// Stand-in for Minecraft's DataComponentType: a typed key for an item data component, with its optional codecs.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.jspecify.annotations.Nullable;

public final class DataComponentType<T> {
    private final @Nullable Codec<T> codec;
    private final @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
    private DataComponentType(@Nullable Codec<T> codec, @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) { this.codec = codec; this.streamCodec = streamCodec; }
    public static <T> Builder<T> builder() { return new Builder<>(); }
    public @Nullable Codec<T> codec() { return codec; }
    public @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return streamCodec; }
    @Override public String toString() { var k = net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this); return k == null ? "DataComponentType@" + Integer.toHexString(hashCode()) : k.toString(); }

    public static final class Builder<T> {
        private @Nullable Codec<T> codec;
        private @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
        public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) { this.streamCodec = streamCodec; return this; }
        /**
         * This builds even when neither codec is set, whereas Minecraft's builder throws when no
         * codec at all is given.
         */
        public DataComponentType<T> build() { return new DataComponentType<>(codec, streamCodec); }
    }
}
