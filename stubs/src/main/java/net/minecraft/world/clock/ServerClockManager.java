// Stand-in for Minecraft's ServerClockManager: each clock's total ticks and rate.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class ServerClockManager {
    private final Map<WorldClock, ClockInstance> clocks = new HashMap<>();

    public ClockInstance getInstance(Holder<WorldClock> clock) { return clocks.computeIfAbsent(clock.value(), c -> new ClockInstance()); }

    public void setTotalTicks(Holder<WorldClock> clock, long ticks) { getInstance(clock).totalTicks = ticks; }

    public void setRate(Holder<WorldClock> clock, float rate) { getInstance(clock).rate = rate; }

    public void tick() {
        for (ClockInstance c : clocks.values()) {
            c.partial += c.rate;
            long whole = (long) Math.floor(c.partial);
            c.totalTicks += whole;
            c.partial -= whole;
        }
    }

    public static final class ClockInstance {
        long totalTicks;
        float rate = 1.0F;
        double partial;

        public long totalTicks() { return totalTicks; }
        public float rate() { return rate; }
    }
}
