// Stand-in for Minecraft's CompoundTag: named tags in insertion order, with typed getters and codec store/read.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import org.jspecify.annotations.Nullable;

public final class CompoundTag implements Tag {
    /**
     * The LinkedHashMap keeps insertion order for keySet, entrySet and toString, which Minecraft's
     * CompoundTag, backed by a HashMap, does not promise.
     */
    private final Map<String, Tag> tags;
    public CompoundTag() { this(new LinkedHashMap<>()); }
    private CompoundTag(Map<String, Tag> tags) { this.tags = tags; }
    /**
     * A null tag is stored here, while Minecraft's put rejects null with an
     * IllegalArgumentException.
     */
    public @Nullable Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }
    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { put(key, LongTag.valueOf(v)); }
    public void putShort(String key, short v) { put(key, ShortTag.valueOf(v)); }
    public void putByte(String key, byte v) { put(key, ByteTag.valueOf(v)); }
    public void putFloat(String key, float v) { put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }
    public void putBoolean(String key, boolean v) { put(key, ByteTag.valueOf((byte) (v ? 1 : 0))); }
    public @Nullable Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public void remove(String key) { tags.remove(key); }
    public Set<String> keySet() { return tags.keySet(); }
    public Set<Map.Entry<String, Tag>> entrySet() { return tags.entrySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    private Optional<Number> number(String key) { Tag t = tags.get(key); return t == null ? Optional.empty() : t.asNumber(); }
    public Optional<Integer> getInt(String key) { return number(key).map(Number::intValue); }
    public Optional<Long> getLong(String key) { return number(key).map(Number::longValue); }
    public Optional<Float> getFloat(String key) { return number(key).map(Number::floatValue); }
    public Optional<Double> getDouble(String key) { return number(key).map(Number::doubleValue); }
    public Optional<Boolean> getBoolean(String key) { return number(key).map(n -> n.byteValue() != 0); }
    public Optional<String> getString(String key) { Tag t = tags.get(key); return t == null ? Optional.empty() : t.asString(); }
    public Optional<CompoundTag> getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty(); }
    public Optional<ListTag> getList(String key) { return tags.get(key) instanceof ListTag l ? Optional.of(l) : Optional.empty(); }
    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }
    public long getLongOr(String key, long fallback) { return getLong(key).orElse(fallback); }
    public float getFloatOr(String key, float fallback) { return getFloat(key).orElse(fallback); }
    public double getDoubleOr(String key, double fallback) { return getDouble(key).orElse(fallback); }
    public boolean getBooleanOr(String key, boolean fallback) { return getBoolean(key).orElse(fallback); }
    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }
    /**
     * A failed encode stores nothing and returns quietly, where Minecraft's store throws.
     */
    public <T> void store(String key, Codec<T> codec, T value) { codec.encodeStart(NbtOps.INSTANCE, value).result().ifPresent(t -> put(key, t)); }
    public <T> Optional<T> read(String key, Codec<T> codec) { Tag t = tags.get(key); return t == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, t).result(); }
    public CompoundTag merge(CompoundTag other) { other.tags.forEach((k, v) -> { if (v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.merge(c); else tags.put(k, v.copy()); }); return this; }
    @Override public CompoundTag copy() { Map<String, Tag> c = new LinkedHashMap<>(); tags.forEach((k, v) -> c.put(k, v.copy())); return new CompoundTag(c); }
    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Prints Java map syntax such as {a=1}, not the SNBT text that Minecraft's toString gives.
     */
    @Override public String toString() { return tags.toString(); }
}
