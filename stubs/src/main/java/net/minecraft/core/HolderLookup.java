// Stand-in for Minecraft's HolderLookup: a HolderGetter that can also list its elements and tags; Provider hands out lookups per registry key.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * Every Provider here reads the built-in registries through its default lookup, unlike Minecraft,
 * where each provider supplies its own registry lookups.
 */
public interface HolderLookup<T> extends HolderGetter<T> {
    Stream<Holder.Reference<T>> listElements();
    Stream<HolderSet.Named<T>> listTags();
    default Stream<ResourceKey<T>> listElementIds() { return listElements().map(Holder.Reference::key); }

    interface RegistryLookup<T> extends HolderLookup<T> {
        ResourceKey<? extends Registry<? extends T>> key();
    }

    interface Provider {
        @SuppressWarnings("unchecked")
        default <T> Optional<? extends RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) { return Optional.of((Registry<T>) BuiltInRegistries.registry((ResourceKey) key)); }
        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) { return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key)); }
        default <T> Holder.Reference<T> getOrThrow(ResourceKey<T> key) { return this.<T>lookupOrThrow(ResourceKey.createRegistryKey(key.registry())).getOrThrow(key); }
        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) { return RegistryOps.create(ops, this); }
    }
}
