// Stand-in for NeoForge's DeferredHolder: an id in a registry whose value is bound once the registry is filled.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;
    private Holder<R> bound;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) { return new DeferredHolder<>(key); }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        return create(ResourceKey.create(registryKey, id));
    }

    /**
     * Values arrive only through this; NeoForge's holder instead looks its key up in the registry
     * when read, so here a holder that nothing binds stays empty.
     */
    void bind(T value, Holder<R> bound) { this.value = value; this.bound = bound; }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry object not present: " + key.identifier());
        return value;
    }

    @Override public T value() { return get(); }
    @Override public boolean isBound() { return value != null; }
    public Identifier getId() { return key.identifier(); }
    public ResourceKey<R> getKey() { return key; }
    public ResourceKey<R> key() { return key; }
    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }
    @Override public Stream<TagKey<R>> tags() { return bound == null ? Stream.empty() : bound.tags(); }

    @Override public String toString() { return "DeferredHolder{" + key.identifier() + "}"; }
}
