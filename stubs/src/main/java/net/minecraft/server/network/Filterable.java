// Stand-in for Minecraft's Filterable: a raw value and its optional chat-filtered form.
package net.minecraft.server.network;

import java.util.Optional;

public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value, Optional.empty()); }
    public T get(boolean filtered) { return filtered ? this.filtered.orElse(raw) : raw; }
}
