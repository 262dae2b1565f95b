// Stand-in for Minecraft's ServerStatsCounter: a player's statistic values.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();
    public int getValue(Stat<?> stat) { return values.getOrDefault(stat, 0); }
    /**
     * Takes no player argument, unlike Minecraft's setValue and increment.
     */
    public void setValue(Stat<?> stat, int value) { values.put(stat, value); }
    public void increment(Stat<?> stat, int by) { values.merge(stat, by, Integer::sum); }
}
