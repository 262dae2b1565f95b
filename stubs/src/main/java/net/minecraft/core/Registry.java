// Stand-in for Minecraft's Registry: entries by id in insertion order, their holders and tag bindings.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

public class Registry<T> implements HolderLookup.RegistryLookup<T>, IdMap<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byIndex = new ArrayList<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
    private final Map<Object, Map<ResourceKey<T>, Object>> dataMaps = new LinkedHashMap<>();

    private final @Nullable Identifier defaultId;
    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null); }
    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable Identifier defaultId) { this.key = key; this.defaultId = defaultId; }

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) { registry.add(id, value); return value; }
    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) { registry.add(key.identifier(), value); return value; }

    @SuppressWarnings("unchecked")
    private synchronized Holder.Reference<T> add(Identifier id, Object v) {
        T value = (T) v;
        // Registering an id that is already present rebinds its holder, which keeps its index, and
        // drops the old value's reverse entry. Minecraft's registry throws on a duplicate key, and
        // also on any registration once it is frozen; this stub has no frozen state.
        Holder.Reference<T> ref = byId.get(id);
        if (ref == null) { ref = new Holder.Reference<>(ResourceKey.create(key, id), value); byId.put(id, ref); byIndex.add(ref); }
        else { byValue.remove(ref.isBound() ? ref.value() : null); ref.bindValue(value); }
        byValue.put(value, ref);
        return ref;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    public @Nullable T getValue(@Nullable Identifier id) { T v = rawValue(id); return v == null && defaultId != null ? rawValue(defaultId) : v; }
    private @Nullable T rawValue(@Nullable Identifier id) { Holder.Reference<T> r = id == null ? null : byId.get(id); return r == null || !r.isBound() ? null : r.value(); }
    public @Nullable T getValue(@Nullable ResourceKey<T> k) { return k == null ? null : getValue(k.identifier()); }
    public T getValueOrThrow(ResourceKey<T> k) { T v = rawValue(k.identifier()); if (v == null) throw new IllegalStateException("Missing key in " + key + ": " + k); return v; }
    public Optional<T> getOptional(@Nullable Identifier id) { return Optional.ofNullable(rawValue(id)); }
    public Optional<T> getOptional(@Nullable ResourceKey<T> k) { return Optional.ofNullable(k == null ? null : rawValue(k.identifier())); }
    public @Nullable Identifier getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.key().identifier(); }
    public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }
    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return get(k.identifier()); }
    /**
     * The result is always present, holding an empty list for a tag that was never bound, where
     * Minecraft's registry gives an empty Optional for an unknown tag.
     */
    @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return Optional.of(new HolderSet.Named<>(tag, () -> tags.getOrDefault(tag, List.of()))); }
    public Holder<T> wrapAsHolder(T value) { Holder.Reference<T> r = byValue.get(value); return r != null ? r : Holder.direct(value); }
    public Set<Identifier> keySet() { return java.util.Collections.unmodifiableSet(byId.keySet()); }
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() { Set<Map.Entry<ResourceKey<T>, T>> s = new LinkedHashSet<>(); byIndex.stream().filter(Holder.Reference::isBound).forEach(r -> s.add(new AbstractMap.SimpleImmutableEntry<>(r.key(), r.value()))); return s; }
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public boolean containsKey(ResourceKey<T> k) { return byId.containsKey(k.identifier()); }
    public Stream<T> stream() { return byIndex.stream().filter(Holder.Reference::isBound).map(Holder.Reference::value); }
    @Override public Iterator<T> iterator() { return stream().iterator(); }
    @Override public int size() { return byIndex.size(); }
    @Override public int getId(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? -1 : byIndex.indexOf(r); }
    @Override public @Nullable T byId(int id) { return id < 0 || id >= byIndex.size() ? null : byIndex.get(id).value(); }
    @Override public Stream<Holder.Reference<T>> listElements() { return new ArrayList<>(byIndex).stream(); }
    @Override public Stream<HolderSet.Named<T>> listTags() { return new ArrayList<>(tags.keySet()).stream().map(t -> get(t).orElseThrow()); }
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) { return List.copyOf(tags.getOrDefault(tag, List.of())); }
    /**
     * An unknown name decodes to the default entry, or to null where there is none, and an
     * unregistered value encodes as the text null; Minecraft's codec returns an error result in
     * both cases.
     */
    public Codec<T> byNameCodec() { return Codec.STRING.xmap(s -> getValue(Identifier.parse(s)), v -> String.valueOf(getKey(v))); }
    public IdMap<Holder<T>> asHolderIdMap() {
        return new IdMap<>() {
            @Override public int getId(Holder<T> h) { return Registry.this.getId(h.value()); }
            @Override public @Nullable Holder<T> byId(int id) { return id < 0 || id >= byIndex.size() ? null : byIndex.get(id); }
            @Override public int size() { return byIndex.size(); }
            @Override public Iterator<Holder<T>> iterator() { return new ArrayList<Holder<T>>(byIndex).iterator(); }
        };
    }
    public synchronized void bindTag(TagKey<T> tag, Collection<? extends Holder<T>> members) {
        for (Holder<T> old : tags.getOrDefault(tag, List.of())) if (old instanceof Holder.Reference<T> r) r.tags.remove(tag);
        tags.put(tag, new ArrayList<>(members));
        for (Holder<T> h : members) { Holder.Reference<T> r = h instanceof Holder.Reference<T> ref ? ref : byValue.get(h.value()); if (r != null) r.tags.add(tag); }
    }
    @SuppressWarnings("unchecked") public <A> @Nullable A getData(net.neoforged.neoforge.registries.datamaps.DataMapType<T, A> type, ResourceKey<T> k) { Map<ResourceKey<T>, Object> m = dataMaps.get(type); return m == null ? null : (A) m.get(k); }
    @SuppressWarnings({"unchecked", "rawtypes"}) public synchronized <A> Map<ResourceKey<T>, A> getDataMap(net.neoforged.neoforge.registries.datamaps.DataMapType<T, A> type) { return (Map) dataMaps.computeIfAbsent(type, t -> new LinkedHashMap<>()); }
    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
