package dev.mite.attach;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import dev.mite.MiteMod;

import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

/** Schema versioning for player-attached and world data.
 *
 *  A versioned record stores its fields plus a `version` key. On decode, a payload older
 *  than this build's version is run through that schema's migration steps (step n turns a
 *  v[n] payload into v[n+1]) before the inner codec reads it; data without a version counts
 *  as v1. Data at or above this build's version is decoded as is, with a warning when newer. */
public final class Migrations {

    private Migrations() {}

    static final String VERSION = "version";

    /** schema name -> ordered migration steps; {@code steps.size() + 1} is its current version. */
    private static final Map<String, List<UnaryOperator<Dynamic<?>>>> STEPS = Map.of(
            // curses v1 -> v2: the whole v1 map becomes the "entries" field of a v2 record.
            "curses", List.of(d -> d.emptyMap().set("entries", d)));

    /** This build's schema version for a named record. */
    public static int current(String schema) {
        // A schema with no steps, or one not listed, is at version 1; "curses" has one step and so
        // is at version 2.
        return STEPS.getOrDefault(schema, List.of()).size() + 1;
    }

    /** Makes {@code codec} versioned under the given schema (see class doc). The version is
     *  stamped on every encode and reported as one of the codec's keys. */
    public static <A> MapCodec<A> versioned(String schema, MapCodec<A> codec) {
        int current = current(schema);
        List<UnaryOperator<Dynamic<?>>> steps = STEPS.getOrDefault(schema, List.of());
        return new MapCodec<>() {
            @Override
            public <T> Stream<T> keys(DynamicOps<T> ops) {
                return Stream.concat(codec.keys(ops), Stream.of(ops.createString(VERSION)));
            }

            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                var v = input.get(VERSION);
                // A missing or non-numeric version is read as 1, so data saved before stamping
                // still migrates from the start.
                int version = v == null ? 1 : ops.getNumberValue(v).map(Number::intValue).result().orElse(1);
                if (version > current) {
                    MiteMod.LOGGER.warn("{} data has schema version {} (this build reads up to {})",
                            schema, version, current);
                }
                // Data at or above this version skips migration; newer data is read with the
                // current codec after the warning above.
                if (version >= current) return codec.decode(ops, input);
                // Migrate the inner payload as a map, then decode it like fresh data.
                Dynamic<?> data = new Dynamic<>(ops, ops.createMap(input.entries())).remove(VERSION);
                // Step index i turns version i+1 into i+2; starting at version - 1 applies only
                // the steps this payload still needs. A version of 0 or below gives a negative
                // index, which List.get rejects.
                for (int i = version - 1; i < steps.size(); i++) data = steps.get(i).apply(data);
                MiteMod.LOGGER.debug("Migrated {} data from schema version {} to {}", schema, version, current);
                // Our codecs decode maps; a non-map result is a migration step bug.
                return ops.getMap(data.convert(ops).getValue()).flatMap(m -> codec.decode(ops, m));
            }

            @Override
            public <T> RecordBuilder<T> encode(A value, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                // The version is added after the inner fields, so it is always the current value,
                // never one copied from the decoded data.
                return codec.encode(value, ops, prefix).add(VERSION, ops.createInt(current));
            }

            @Override
            public String toString() {
                return "Versioned[" + schema + " v" + current + ", " + codec + "]";
            }
        };
    }
}
