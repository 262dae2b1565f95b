// Stand-in for DataFixerUpper's RecordBuilder: collects encoded fields, then builds a map.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(T key, T value);

    RecordBuilder<T> add(T key, DataResult<T> value);

    RecordBuilder<T> withErrorsFrom(DataResult<?> result);

    DataResult<T> build(T prefix);

    default RecordBuilder<T> add(String key, T value) { return add(ops().createString(key), value); }

    default RecordBuilder<T> add(String key, DataResult<T> value) { return add(ops().createString(key), value); }

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final List<Pair<T, T>> entries = new ArrayList<>();
        private Supplier<String> error;

        public MapBuilder(DynamicOps<T> ops) { this.ops = ops; }

        @Override public DynamicOps<T> ops() { return ops; }

        @Override public RecordBuilder<T> add(T key, T value) {
            entries.removeIf(e -> e.getFirst().equals(key));
            entries.add(Pair.of(key, value));
            return this;
        }

        @Override public RecordBuilder<T> add(T key, DataResult<T> value) {
            value.result().ifPresent(v -> add(key, v));
            return withErrorsFrom(value);
        }

        @Override public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
            result.error().ifPresent(e -> {
                Supplier<String> before = error;
                error = before == null ? e::message : () -> before.get() + "; " + e.message();
            });
            return this;
        }

        /**
         * This stub keeps its entries and errors after build; DataFixerUpper's builder starts
         * empty again.
         */
        @Override public DataResult<T> build(T prefix) {
            if (error != null) return DataResult.error(error);
            if (prefix == null || prefix.equals(ops.empty())) return DataResult.success(ops.createMap(entries.stream()));
            return ops.getMapValues(prefix).map(old -> ops.createMap(Stream.concat(
                    old.filter(o -> entries.stream().noneMatch(e -> e.getFirst().equals(o.getFirst()))), entries.stream())));
        }
    }
}
