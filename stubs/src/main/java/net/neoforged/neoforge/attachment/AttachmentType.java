// Stand-in for NeoForge's AttachmentType: how a holder's attached value is created, saved, copied on death and synced.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.MapCodec;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final MapCodec<T> serializer;
    private final Predicate<? super T> shouldSerialize;
    private final boolean copyOnDeath;
    private final BiPredicate<Object, ServerPlayer> syncTo;
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

    private AttachmentType(Builder<T> b) {
        this.defaultValue = b.defaultValue;
        this.serializer = b.serializer;
        this.shouldSerialize = b.shouldSerialize;
        this.copyOnDeath = b.copyOnDeath;
        this.syncTo = b.syncTo;
        this.streamCodec = b.streamCodec;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) { return new Builder<>(defaultValueSupplier); }

    /**
     * The holder is ignored and the supplier is called on each call. NeoForge's builder also
     * accepts a function of the holder, but this stub has no way to set one.
     */
    public T createDefault(Object holder) { return defaultValue.get(); }
    public MapCodec<T> serializer() { return serializer; }
    public boolean shouldSerialize(T value) { return serializer != null && shouldSerialize.test(value); }
    public boolean copyOnDeath() { return copyOnDeath; }
    public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return streamCodec; }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;
        private MapCodec<T> serializer;
        private Predicate<? super T> shouldSerialize = v -> true;
        private boolean copyOnDeath;
        private BiPredicate<Object, ServerPlayer> syncTo;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        private Builder(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

        public Builder<T> serialize(MapCodec<T> codec) { return serialize(codec, v -> true); }

        public Builder<T> serialize(MapCodec<T> codec, Predicate<? super T> shouldSerialize) {
            this.serializer = codec;
            this.shouldSerialize = shouldSerialize;
            return this;
        }

        public Builder<T> copyOnDeath() {
            if (serializer == null) throw new IllegalStateException("copyOnDeath requires a serializer");
            this.copyOnDeath = true;
            return this;
        }

        /**
         * The predicate and codec are only stored. Nothing in this stub sends values to players,
         * as NeoForge does for synced attachments.
         */
        public Builder<T> sync(BiPredicate<Object, ServerPlayer> sendToPlayer, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.syncTo = sendToPlayer;
            this.streamCodec = streamCodec;
            return this;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}
