// Stand-in for DataFixerUpper's DynamicOps: how to build and read one data format (primitives, lists, maps).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> values);

    T createMap(Stream<Pair<T, T>> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default T createInt(int value) { return createNumeric(value); }

    default T createLong(long value) { return createNumeric(value); }

    default T createFloat(float value) { return createNumeric(value); }

    default T createDouble(double value) { return createNumeric(value); }

    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }

    default T emptyMap() { return createMap(Stream.empty()); }

    default T emptyList() { return createList(Stream.empty()); }

    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(s -> MapLike.forEntries(s.toList(), this));
    }

    default RecordBuilder<T> mapBuilder() { return new RecordBuilder.MapBuilder<>(this); }

    default T remove(T input, String key) {
        return getMapValues(input).map(s -> createMap(s.filter(e -> !getStringValue(e.getFirst()).result().filter(key::equals).isPresent())))
                .result().orElse(input);
    }

    /**
     * When input is neither a map nor empty, this builds a new map holding only the given key,
     * whereas DataFixerUpper's default set goes through mergeToMap and hands back input unchanged.
     */
    default T set(T input, String key, T value) {
        Stream<Pair<T, T>> old = getMapValues(remove(input, key)).result().orElse(Stream.empty());
        return createMap(Stream.concat(old, Stream.of(Pair.of(createString(key), value))));
    }

    default <U> U convertTo(DynamicOps<U> out, T input) {
        if (out == this) { @SuppressWarnings("unchecked") U same = (U) input; return same; }
        var map = getMapValues(input);
        if (map.isSuccess()) return out.createMap(map.getOrThrow().map(e -> Pair.of(convertTo(out, e.getFirst()), convertTo(out, e.getSecond()))));
        var list = getStream(input);
        if (list.isSuccess()) return out.createList(list.getOrThrow().map(e -> convertTo(out, e)));
        var string = getStringValue(input);
        if (string.isSuccess()) return out.createString(string.getOrThrow());
        var number = getNumberValue(input);
        if (number.isSuccess()) {
            Number n = number.getOrThrow();
            if (n instanceof Integer || n instanceof Long || n instanceof Float || n instanceof Double || n instanceof Byte || n instanceof Short) return out.createNumeric(n);
            long whole = n.longValue();
            if (n.doubleValue() != whole) return out.createDouble(n.doubleValue());
            return whole == (int) whole ? out.createInt((int) whole) : out.createLong(whole);
        }
        var bool = getBooleanValue(input);
        if (bool.isSuccess()) return out.createBoolean(bool.getOrThrow());
        return out.empty();
    }
}
