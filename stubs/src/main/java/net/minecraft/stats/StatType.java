// Stand-in for Minecraft's StatType: a family of statistics, one per value (e.g. one "used" stat per item).
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

public class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> stats = new IdentityHashMap<>();
    public StatType(String name) { this.name = name; }
    public synchronized Stat<T> get(T value) { return stats.computeIfAbsent(value, v -> new Stat<>(this, v)); }
    public String getName() { return name; }
}
