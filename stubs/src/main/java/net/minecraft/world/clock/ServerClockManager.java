// Stand-in for Minecraft's ServerClockManager: each clock's total ticks and rate, saved with the level data by the clock's id.
package net.minecraft.world.clock;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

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

    /** Each registered clock's ticks and rate by its id. */
    public JsonObject save() {
        JsonObject json = new JsonObject();
        clocks.forEach((clock, c) -> {
            Identifier id = BuiltInRegistries.registry(Registries.WORLD_CLOCK).getKey(clock);
            if (id == null) return;
            JsonObject one = new JsonObject();
            one.addProperty("ticks", c.totalTicks);
            one.addProperty("rate", c.rate);
            json.add(id.toString(), one);
        });
        return json;
    }

    public void load(JsonObject json) {
        WorldClocks.OVERWORLD.identifier(); // the vanilla clocks register on first use
        json.entrySet().forEach(e -> BuiltInRegistries.registry(Registries.WORLD_CLOCK).get(Identifier.parse(e.getKey())).ifPresent(clock -> {
            setTotalTicks(clock, e.getValue().getAsJsonObject().get("ticks").getAsLong());
            setRate(clock, e.getValue().getAsJsonObject().get("rate").getAsFloat());
        }));
    }

    public static final class ClockInstance {
        long totalTicks;
        float rate = 1.0F;
        double partial;

        public long totalTicks() { return totalTicks; }
        public float rate() { return rate; }
    }
}
