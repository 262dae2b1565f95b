// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a map codec from fields with getters and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public interface Mu<O> {}

    private final List<MapCodec<?>> fields;
    private final Encoder<O> encoder;
    private final Decoder<F> decoder;

    private interface Encoder<O> { <T> RecordBuilder<T> encode(O value, DynamicOps<T> ops, RecordBuilder<T> builder); }

    private interface Decoder<F> { <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input); }

    private RecordCodecBuilder(List<MapCodec<?>> fields, Encoder<O> encoder, Decoder<F> decoder) {
        this.fields = fields;
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(List.of(codec), new Encoder<>() {
            public <T> RecordBuilder<T> encode(O value, DynamicOps<T> ops, RecordBuilder<T> builder) { return codec.encode(getter.apply(value), ops, builder); }
        }, codec::decode);
    }

    @SuppressWarnings("unchecked")
    static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> app) { return (RecordCodecBuilder<O, F>) app; }

    public static final class Instance<O> implements Applicative<Mu<O>> {
        @Override public <R> App<Mu<O>, R> combine(List<? extends App<Mu<O>, ?>> parts, Function<Object[], R> function) {
            List<RecordCodecBuilder<O, ?>> builders = new ArrayList<>();
            List<MapCodec<?>> fields = new ArrayList<>();
            for (App<Mu<O>, ?> part : parts) {
                RecordCodecBuilder<O, ?> b = unbox(part);
                builders.add(b);
                fields.addAll(b.fields);
            }
            return new RecordCodecBuilder<O, R>(fields, new Encoder<>() {
                public <T> RecordBuilder<T> encode(O value, DynamicOps<T> ops, RecordBuilder<T> builder) {
                    for (RecordCodecBuilder<O, ?> b : builders) builder = b.encoder.encode(value, ops, builder);
                    return builder;
                }
            }, new Decoder<>() {
                public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                    Object[] values = new Object[builders.size()];
                    for (int i = 0; i < values.length; i++) {
                        DataResult<?> r = builders.get(i).decoder.decode(ops, input);
                        // Decoding stops at the first failing field and keeps only its message,
                        // whereas DataFixerUpper's record codecs decode every field and join all
                        // their error messages.
                        if (r.isError()) return DataResult.error(() -> r.error().get().message());
                        values[i] = r.getOrThrow();
                    }
                    return DataResult.success(function.apply(values));
                }
            });
        }

        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) { return new Products.P1<>(t1); }

        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2) { return new Products.P2<>(t1, t2); }

        public <T1, T2, T3> Products.P3<Mu<O>, T1, T2, T3> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> Products.P4<Mu<O>, T1, T2, T3, T4> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3,
                App<Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <T1, T2, T3, T4, T5> Products.P5<Mu<O>, T1, T2, T3, T4, T5> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2,
                App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<Mu<O>, T1, T2, T3, T4, T5, T6> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2,
                App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5, App<Mu<O>, T6> t6) {
            return new Products.P6<>(t1, t2, t3, t4, t5, t6);
        }

        public <T1, T2, T3, T4, T5, T6, T7> Products.P7<Mu<O>, T1, T2, T3, T4, T5, T6, T7> group(App<Mu<O>, T1> t1,
                App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5, App<Mu<O>, T6> t6, App<Mu<O>, T7> t7) {
            return new Products.P7<>(t1, t2, t3, t4, t5, t6, t7);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8> Products.P8<Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8> group(App<Mu<O>, T1> t1,
                App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5, App<Mu<O>, T6> t6, App<Mu<O>, T7> t7,
                App<Mu<O>, T8> t8) {
            return new Products.P8<>(t1, t2, t3, t4, t5, t6, t7, t8);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> Products.P10<Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> group(
                App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5, App<Mu<O>, T6> t6,
                App<Mu<O>, T7> t7, App<Mu<O>, T8> t8, App<Mu<O>, T9> t9, App<Mu<O>, T10> t10) {
            return new Products.P10<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10);
        }
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return new MapCodec<>() {
            @Override public <T> Stream<T> keys(DynamicOps<T> ops) { return record.fields.stream().flatMap(f -> f.keys(ops)); }

            @Override public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) { return record.decoder.decode(ops, input); }

            @Override public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return record.encoder.encode(input, ops, prefix); }

            @Override public String toString() { return "RecordCodec" + record.fields; }
        };
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) { return mapCodec(builder).codec(); }
}
