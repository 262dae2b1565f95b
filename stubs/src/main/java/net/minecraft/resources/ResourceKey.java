// Stand-in for Minecraft's ResourceKey: an id qualified by the id of its registry; interned so keys compare by identity too.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

public final class ResourceKey<T> implements Comparable<ResourceKey<?>> {
    private static final Map<String, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();
    private final Identifier registryName, identifier;
    private ResourceKey(Identifier registryName, Identifier identifier) { this.registryName = registryName; this.identifier = identifier; }
    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(Identifier registry, Identifier id) { return (ResourceKey<T>) INTERNED.computeIfAbsent(registry + "/" + id, k -> new ResourceKey<>(registry, id)); }
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) { return intern(registry.identifier, id); }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) { return intern(Identifier.withDefaultNamespace("root"), id); }
    public Identifier identifier() { return identifier; }
    public Identifier registry() { return registryName; }
    public boolean isFor(ResourceKey<? extends Registry<?>> registry) { return registryName.equals(registry.identifier()); }
    @SuppressWarnings("unchecked")
    public <E> java.util.Optional<ResourceKey<E>> cast(ResourceKey<? extends Registry<E>> registry) { return isFor(registry) ? java.util.Optional.of((ResourceKey<E>) this) : java.util.Optional.empty(); }
    // The tree sorts keys (e.g. biome sets for its tags): by registry, then by id.
    @Override public int compareTo(ResourceKey<?> o) { int c = registryName.compareTo(o.registryName); return c != 0 ? c : identifier.compareTo(o.identifier); }
    @Override public String toString() { return "ResourceKey[" + registryName + " / " + identifier + "]"; }
}
