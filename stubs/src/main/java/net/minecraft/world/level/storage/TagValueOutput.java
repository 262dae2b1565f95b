// Stand-in for Minecraft's TagValueOutput: a ValueOutput that writes into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import org.jspecify.annotations.Nullable;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final HolderLookup.@Nullable Provider registries;
    private final CompoundTag tag;

    TagValueOutput(ProblemReporter reporter, HolderLookup.@Nullable Provider registries, CompoundTag tag) {
        this.reporter = reporter; this.registries = registries; this.tag = tag;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        return new TagValueOutput(reporter, registries, new CompoundTag());
    }
    public static TagValueOutput createWithoutContext(ProblemReporter reporter) { return new TagValueOutput(reporter, null, new CompoundTag()); }

    /**
     * Encodes without the registries, which are only handed on to children here; Minecraft encodes
     * through registry-aware ops and reports failures to the reporter.
     */
    @Override public <T> void store(String key, Codec<T> codec, T value) { tag.store(key, codec, value); }
    @Override public <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) { if (value != null) store(key, codec, value); }
    @Override public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }
    @Override public void putByte(String key, byte value) { tag.putByte(key, value); }
    @Override public void putShort(String key, short value) { tag.putShort(key, value); }
    @Override public void putInt(String key, int value) { tag.putInt(key, value); }
    @Override public void putLong(String key, long value) { tag.putLong(key, value); }
    @Override public void putFloat(String key, float value) { tag.putFloat(key, value); }
    @Override public void putDouble(String key, double value) { tag.putDouble(key, value); }
    @Override public void putString(String key, String value) { tag.putString(key, value); }
    @Override public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(reporter.forChild(key), registries, child);
    }
    @Override public void discard(String key) { tag.remove(key); }
    @Override public boolean isEmpty() { return tag.isEmpty(); }
    public CompoundTag buildResult() { return tag; }
}
