// Stand-in for NeoForge's ModConfigSpec: a tree of sections and values; each value holds its default until set.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final Config values;
    private boolean loaded;

    private ModConfigSpec(Config values) { this.values = values; }

    public UnmodifiableConfig getValues() { return values; }

    @Override public boolean isLoaded() { return loaded; }
    @Override public void setLoaded(boolean loaded) { this.loaded = loaded; }

    public static class ValueSpec {
        private final String comment;
        ValueSpec(String comment) { this.comment = comment; }
        public String getComment() { return comment; }
    }

    public static class Builder {
        private final Config values = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final List<String> current = new ArrayList<>();
        private String comment;

        public Builder push(String section) { current.add(section); return this; }
        public Builder pop() { current.remove(current.size() - 1); return this; }
        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> path = new ArrayList<>(current);
            path.add(name);
            ConfigValue<?> v = value;
            v.path = List.copyOf(path);
            v.spec = new ValueSpec(comment);
            comment = null;
            values.set(path, value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) { return add(name, new BooleanValue(defaultValue)); }
        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return add(name, new IntValue(defaultValue, min, max)); }
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return add(name, new DoubleValue(defaultValue, min, max)); }
        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) { return add(name, new EnumValue<>(defaultValue)); }
        /**
         * The element supplier and the validator are ignored in this stub, so any list is accepted
         * as it is. NeoForge's spec checks each element against the validator and uses the
         * supplier to make new elements.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> validator) {
            return add(name, new ConfigValue<List<? extends T>>(defaultValue));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private T value;
        private List<String> path = List.of();
        private ValueSpec spec;

        ConfigValue(T defaultValue) { this.defaultValue = defaultValue; this.value = defaultValue; }

        @Override public T get() { return value; }
        public void set(T value) { this.value = value; }
        public T getDefault() { return defaultValue; }
        public List<String> getPath() { return path; }
        public ValueSpec getSpec() { return spec; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(boolean defaultValue) { super(defaultValue); }
        @Override public boolean getAsBoolean() { return get(); }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        private final int min, max;
        IntValue(int defaultValue, int min, int max) { super(defaultValue); this.min = min; this.max = max; }
        @Override public int getAsInt() { return get(); }
        @Override public void set(Integer value) { super.set(value < min || value > max ? getDefault() : value); }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        private final double min, max;
        DoubleValue(double defaultValue, double min, double max) { super(defaultValue); this.min = min; this.max = max; }
        @Override public double getAsDouble() { return get(); }
        @Override public void set(Double value) { super.set(value < min || value > max ? getDefault() : value); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) { super(defaultValue); }
    }
}
