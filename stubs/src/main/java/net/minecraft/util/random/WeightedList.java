// Stand-in for Minecraft's WeightedList: weighted values with a plain weighted pick.
package net.minecraft.util.random;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.util.RandomSource;

public final class WeightedList<E> {
    private final List<Weighted<E>> items;
    private WeightedList(List<Weighted<E>> items) { this.items = List.copyOf(items); }
    public static <E> Builder<E> builder() { return new Builder<>(); }
    public static <E> WeightedList<E> of() { return new WeightedList<>(List.of()); }
    public static <E> WeightedList<E> of(List<Weighted<E>> items) { return new WeightedList<>(items); }
    public List<Weighted<E>> unwrap() { return items; }
    public boolean isEmpty() { return items.isEmpty(); }
    public Optional<E> getRandom(RandomSource random) {
        int total = items.stream().mapToInt(Weighted::weight).sum();
        if (total <= 0) return Optional.empty();
        int r = random.nextInt(total);
        for (Weighted<E> w : items) { r -= w.weight(); if (r < 0) return Optional.of(w.value()); }
        return Optional.empty();
    }

    public static final class Builder<E> {
        private final List<Weighted<E>> items = new ArrayList<>();
        public Builder<E> add(E value) { return add(value, 1); }
        /**
         * Any weight is stored here, where Minecraft's Weighted throws on a negative weight.
         */
        public Builder<E> add(E value, int weight) { items.add(new Weighted<>(value, weight)); return this; }
        public List<Weighted<E>> getList() { return items; }
        public boolean removeIf(Predicate<Weighted<E>> test) { return items.removeIf(test); }
        public WeightedList<E> build() { return new WeightedList<>(items); }
    }
}
