// Stand-in for DataFixerUpper's Codec: encodes a value to and decodes it from any DynamicOps format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

public interface Codec<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) { return self.encode(from.apply(input), ops, prefix); }

            @Override public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).map(s -> Pair.<S, T>of(s, p.getSecond())));
            }

            @Override public String toString() { return self + "[comapFlatMapped]"; }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    default Codec<List<A>> listOf() { return list(this); }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public <T> Stream<T> keys(DynamicOps<T> ops) { return Stream.of(ops.createString(name)); }

            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + input);
                return CodecPrimitives.named(name, self.parse(ops, value));
            }

            @Override public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, self.encodeStart(ops, input));
            }

            @Override public String toString() { return "Field[" + name + ": " + self + "]"; }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public <T> Stream<T> keys(DynamicOps<T> ops) { return Stream.of(ops.createString(name)); }

            @Override public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : CodecPrimitives.named(name, self.parse(ops, value)).map(Optional::of);
            }

            @Override public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, self.encodeStart(ops, input.get())) : prefix;
            }

            @Override public String toString() { return "OptionalField[" + name + ": " + self + "]"; }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public <T> Stream<T> keys(DynamicOps<T> ops) { return Stream.of(ops.createString(name)); }

            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(defaultValue) : CodecPrimitives.named(name, self.parse(ops, value));
            }

            @Override public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return Objects.equals(input, defaultValue) ? prefix : prefix.add(name, self.encodeStart(ops, input));
            }

            @Override public String toString() { return "OptionalField[" + name + ": " + self + " = " + defaultValue + "]"; }
        };
    }

    /**
     * These three, like BOOL, STRING, list and unboundedMap here, ignore the encode prefix;
     * DataFixerUpper merges the new value into it.
     */
    Codec<Integer> INT = CodecPrimitives.primitive("Int", Number::intValue, new CodecPrimitives.Encoder<>() { public <T> T encode(DynamicOps<T> ops, Integer v) { return ops.createInt(v); } });
    Codec<Long> LONG = CodecPrimitives.primitive("Long", Number::longValue, new CodecPrimitives.Encoder<>() { public <T> T encode(DynamicOps<T> ops, Long v) { return ops.createLong(v); } });
    Codec<Float> FLOAT = CodecPrimitives.primitive("Float", Number::floatValue, new CodecPrimitives.Encoder<>() { public <T> T encode(DynamicOps<T> ops, Float v) { return ops.createFloat(v); } });

    Codec<Boolean> BOOL = new Codec<>() {
        @Override public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops, T prefix) { return DataResult.success(ops.createBoolean(input)); }

        @Override public <T> DataResult<Pair<Boolean, T>> decode(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input).map(b -> Pair.of(b, ops.empty())); }

        @Override public String toString() { return "Bool"; }
    };

    Codec<String> STRING = new Codec<>() {
        @Override public <T> DataResult<T> encode(String input, DynamicOps<T> ops, T prefix) { return DataResult.success(ops.createString(input)); }

        @Override public <T> DataResult<Pair<String, T>> decode(DynamicOps<T> ops, T input) { return ops.getStringValue(input).map(s -> Pair.of(s, ops.empty())); }

        @Override public String toString() { return "String"; }
    };

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
        Codec<Integer> checked = INT.comapFlatMap(check, v -> v);
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(Integer input, DynamicOps<T> ops, T prefix) { return check.apply(input).flatMap(v -> INT.encode(v, ops, prefix)); }

            @Override public <T> DataResult<Pair<Integer, T>> decode(DynamicOps<T> ops, T input) { return checked.decode(ops, input); }

            @Override public String toString() { return "IntRange[" + min + "-" + max + "]"; }
        };
    }

    static <E> Codec<List<E>> list(Codec<E> element) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (E e : input) {
                    DataResult<T> r = element.encodeStart(ops, e);
                    if (r.isError()) return r;
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            @Override public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(s -> {
                    List<E> out = new ArrayList<>();
                    for (T t : (Iterable<T>) s::iterator) {
                        DataResult<E> r = element.parse(ops, t);
                        // Stops at the first bad element; DataFixerUpper keeps decoding and
                        // returns an error carrying the elements that did decode as a partial
                        // result.
                        if (r.isError()) return DataResult.error(() -> "List element " + out.size() + ": " + r.error().get().message());
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(Pair.of(Collections.unmodifiableList(out), ops.empty()));
                });
            }

            @Override public String toString() { return "List[" + element + "]"; }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                List<Pair<T, T>> out = new ArrayList<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<T> k = keyCodec.encodeStart(ops, e.getKey());
                    if (k.isError()) return k;
                    DataResult<T> v = valueCodec.encodeStart(ops, e.getValue());
                    if (v.isError()) return v;
                    out.add(Pair.of(k.getOrThrow(), v.getOrThrow()));
                }
                return DataResult.success(ops.createMap(out.stream()));
            }

            @Override public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(s -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Pair<T, T> e : (Iterable<Pair<T, T>>) s::iterator) {
                        DataResult<K> k = keyCodec.parse(ops, e.getFirst());
                        // Likewise, the first bad key or value ends decoding with no partial map.
                        if (k.isError()) return DataResult.error(() -> "Map key: " + k.error().get().message());
                        DataResult<V> v = valueCodec.parse(ops, e.getSecond());
                        if (v.isError()) return DataResult.error(() -> "Map value for " + k.getOrThrow() + ": " + v.error().get().message());
                        out.put(k.getOrThrow(), v.getOrThrow());
                    }
                    return DataResult.success(Pair.of(Collections.unmodifiableMap(out), ops.empty()));
                });
            }

            @Override public String toString() { return "UnboundedMap[" + keyCodec + " -> " + valueCodec + "]"; }
        };
    }
}

final class CodecPrimitives {
    private CodecPrimitives() {}

    static <A> DataResult<A> named(String name, DataResult<A> result) {
        return result.isError() ? DataResult.error(() -> name + ": " + result.error().get().message()) : result;
    }

    static <A> Codec<A> primitive(String name, Function<Number, A> fromNumber, Encoder<A> encoder) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.success(encoder.encode(ops, input)); }

            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(n -> Pair.of(fromNumber.apply(n), ops.empty()));
            }

            @Override public String toString() { return name; }
        };
    }

    interface Encoder<A> { <T> T encode(DynamicOps<T> ops, A value); }
}
