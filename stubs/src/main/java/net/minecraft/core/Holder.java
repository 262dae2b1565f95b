// Stand-in for Minecraft's Holder: a reference to a registry value (registered with key and tags, or direct).
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

/**
 * References a value either directly, with no key or tags, or through a Reference. A Reference has
 * a key and a package-visible tag set, and it throws from value() until a value is bound.
 */
public interface Holder<T> {
    T value();
    Optional<ResourceKey<T>> unwrapKey();
    Stream<TagKey<T>> tags();
    default boolean isBound() { return true; }
    default boolean is(TagKey<T> tag) { return tags().anyMatch(tag::equals); }
    default boolean is(ResourceKey<T> key) { return unwrapKey().map(k -> k.equals(key)).orElse(false); }
    default boolean is(Identifier id) { return unwrapKey().map(k -> k.identifier().equals(id)).orElse(false); }
    default boolean is(Holder<T> other) { return other == this || other.value() == value(); }
    default String getRegisteredName() { return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]"); }
    @SuppressWarnings("unchecked")
    default <A> @Nullable A getData(net.neoforged.neoforge.registries.datamaps.DataMapType<T, A> type) {
        ResourceKey<T> k = unwrapKey().orElse(null);
        Registry<T> r = k == null ? null : (Registry<T>) net.minecraft.core.registries.BuiltInRegistries.REGISTRY.getValue(k.registry());
        return r == null ? null : r.getData(type, k);
    }
    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public Stream<TagKey<T>> tags() { return Stream.empty(); }
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;
        final Set<TagKey<T>> tags = new HashSet<>();
        protected Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }
        public ResourceKey<T> key() { return key; }
        @Override public T value() { if (value == null) throw new IllegalStateException("Unbound holder " + key); return value; }
        void bindValue(T v) { this.value = v; }
        @Override public boolean isBound() { return value != null; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public Stream<TagKey<T>> tags() { return Set.copyOf(tags).stream(); }
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
