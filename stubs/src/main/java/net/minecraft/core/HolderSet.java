// Stand-in for Minecraft's HolderSet: a list of holders, either given directly or named by a tag.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();
    default Stream<Holder<T>> stream() { return contents().stream(); }
    default int size() { return contents().size(); }
    default Holder<T> get(int i) { return contents().get(i); }
    default boolean contains(Holder<T> h) { for (Holder<T> x : contents()) if (x == h || x.value() == h.value()) return true; return false; }
    default Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }
    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }
    @SafeVarargs static <T> HolderSet<T> direct(Holder<T>... holders) { return direct(List.of(holders)); }
    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) { List<Holder<T>> l = List.copyOf(holders); return () -> l; }
    static <T> HolderSet<T> empty() { return List::of; }

    class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final Supplier<List<Holder<T>>> contents;
        public Named(TagKey<T> key, Supplier<List<Holder<T>>> contents) { this.key = key; this.contents = contents; }
        public TagKey<T> key() { return key; }
        /**
         * Each call returns a fresh copy of what the supplier gives and never throws, whereas
         * Minecraft's named set throws while its tag is still unbound.
         */
        @Override public List<Holder<T>> contents() { return new ArrayList<>(contents.get()); }
        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public String toString() { return "NamedSet(" + key + ")"; }
    }
}
