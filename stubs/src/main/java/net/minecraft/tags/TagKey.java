// Stand-in for Minecraft's TagKey: a named tag of one registry.
package net.minecraft.tags;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) { return new TagKey<>(registry, location); }
    /**
     * Writes #name and strips an optional leading #; Minecraft's TagKey.codec reads and writes the
     * bare identifier.
     */
    public static <T> Codec<TagKey<T>> codec(ResourceKey<? extends Registry<T>> registry) { return Codec.STRING.xmap(s -> create(registry, Identifier.parse(s.startsWith("#") ? s.substring(1) : s)), t -> "#" + t.location()); }
    public boolean isFor(ResourceKey<? extends Registry<?>> other) { return registry.identifier().equals(other.identifier()); }
    @Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
}
