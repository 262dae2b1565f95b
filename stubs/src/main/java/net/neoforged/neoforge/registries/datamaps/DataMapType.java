// Stand-in for NeoForge's DataMapType: the id, registry, codec and sync flags of a data map attached to a registry.
package net.neoforged.neoforge.registries.datamaps;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DataMapType<R, T> {
    private final ResourceKey<Registry<R>> registryKey;
    private final Identifier id;
    private final Codec<T> codec;
    private final Codec<T> networkCodec;
    private final boolean mandatorySync;

    protected DataMapType(ResourceKey<Registry<R>> registryKey, Identifier id, Codec<T> codec, Codec<T> networkCodec, boolean mandatorySync) {
        this.registryKey = registryKey;
        this.id = id;
        this.codec = codec;
        this.networkCodec = networkCodec;
        this.mandatorySync = mandatorySync;
    }

    public static <T, R> Builder<T, R> builder(Identifier id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
        return new Builder<>(registry, id, codec);
    }

    /**
     * This stub has no getters for the network codec or the mandatory-sync flag, unlike NeoForge's
     * class, which offers networkCodec() and mandatorySync().
     */
    public ResourceKey<Registry<R>> registryKey() { return registryKey; }
    public Identifier id() { return id; }
    public Codec<T> codec() { return codec; }

    @Override public String toString() { return "DataMapType[" + id + "]"; }

    public static class Builder<T, R> {
        private final ResourceKey<Registry<R>> registryKey;
        private final Identifier id;
        private final Codec<T> codec;
        private Codec<T> networkCodec;
        private boolean mandatorySync;

        Builder(ResourceKey<Registry<R>> registryKey, Identifier id, Codec<T> codec) {
            this.registryKey = registryKey;
            this.id = id;
            this.codec = codec;
        }

        public Builder<T, R> synced(Codec<T> networkCodec, boolean mandatory) {
            this.networkCodec = networkCodec;
            this.mandatorySync = mandatory;
            return this;
        }

        public DataMapType<R, T> build() { return new DataMapType<>(registryKey, id, codec, networkCodec, mandatorySync); }
    }
}
