// Stand-in for Minecraft's RegistryAccess: hands out every registry by key (all live in BuiltInRegistries' registry of registries); `new RegistryAccess() {}` is a working instance.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /**
     * Unknown keys make registries, unlike Minecraft.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override default <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) { return Optional.of((Registry<E>) BuiltInRegistries.registry((ResourceKey) key)); }
    @Override default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) { return this.<E>lookup(key).orElseThrow(); }
}
