// Stand-in for Minecraft's MinMaxBounds: an optional lower and upper bound.
package net.minecraft.advancements.predicates;

import java.util.Optional;

public interface MinMaxBounds<T extends Number> {
    record Ints(Optional<Integer> min, Optional<Integer> max) implements MinMaxBounds<Integer> {
        public static final Ints ANY = new Ints(Optional.empty(), Optional.empty());

        public static Ints exactly(int value) { return new Ints(Optional.of(value), Optional.of(value)); }

        public boolean matches(int value) {
            return min.map(m -> m <= value).orElse(true) && max.map(m -> value <= m).orElse(true);
        }
    }
}
