// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags, so codecs read and write CompoundTags.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
    private NbtOps() {}
    @Override public Tag empty() { return EndTag.INSTANCE; }
    @Override public Tag createNumeric(Number v) { return v instanceof Integer i ? IntTag.valueOf(i) : v instanceof Long l ? LongTag.valueOf(l) : v instanceof Float f ? FloatTag.valueOf(f) : v instanceof Byte b ? ByteTag.valueOf(b) : v instanceof Short s ? ShortTag.valueOf(s) : DoubleTag.valueOf(v.doubleValue()); }
    @Override public Tag createInt(int v) { return IntTag.valueOf(v); }
    @Override public Tag createLong(long v) { return LongTag.valueOf(v); }
    @Override public Tag createFloat(float v) { return FloatTag.valueOf(v); }
    @Override public Tag createDouble(double v) { return DoubleTag.valueOf(v); }
    @Override public Tag createBoolean(boolean v) { return ByteTag.valueOf((byte) (v ? 1 : 0)); }
    @Override public Tag createString(String v) { return StringTag.valueOf(v); }
    @Override public Tag createList(Stream<Tag> values) { ListTag l = new ListTag(); values.forEach(l::add); return l; }
    @Override public Tag createMap(Stream<Pair<Tag, Tag>> entries) {
        CompoundTag c = new CompoundTag();
        // A key that is not a string tag becomes its toString text, such as 5 for an IntTag of 5,
        // whereas Minecraft's NbtOps throws an UnsupportedOperationException.
        entries.forEach(p -> c.put(p.getFirst().asString().orElseGet(() -> String.valueOf(p.getFirst())), p.getSecond()));
        return c;
    }
    @Override public DataResult<Number> getNumberValue(Tag t) { return t.asNumber().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a number: " + t)); }
    @Override public DataResult<String> getStringValue(Tag t) { return t.asString().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a string: " + t)); }
    @Override public DataResult<Stream<Tag>> getStream(Tag t) { return t instanceof ListTag l ? DataResult.success(l.stream()) : DataResult.error(() -> "Not a list: " + t); }
    @Override public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag t) {
        return t instanceof CompoundTag c ? DataResult.success(c.entrySet().stream().map(e -> Pair.of((Tag) StringTag.valueOf(e.getKey()), e.getValue()))) : DataResult.error(() -> "Not a map: " + t);
    }
    @Override public String toString() { return "NBT"; }
}
