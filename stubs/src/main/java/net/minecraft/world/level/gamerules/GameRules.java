// Stand-in for Minecraft's GameRules: the world's rule values (defaults until set), saved with the level data by the rules' ids.
package net.minecraft.world.level.gamerules;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;
import org.jspecify.annotations.Nullable;

public final class GameRules {
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keep_inventory", Boolean.class, false);
    public static final GameRule<Boolean> LOCATOR_BAR = new GameRule<>("locator_bar", Boolean.class, true);
    public static final GameRule<Boolean> ADVANCE_WEATHER = new GameRule<>("advance_weather", Boolean.class, true);
    public static final GameRule<Boolean> ADVANCE_TIME = new GameRule<>("advance_time", Boolean.class, true);
    public static final GameRule<Integer> PLAYERS_SLEEPING_PERCENTAGE = new GameRule<>("players_sleeping_percentage", Integer.class, 100);
    public static final GameRule<Integer> RANDOM_TICK_SPEED = new GameRule<>("random_tick_speed", Integer.class, 3);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    public GameRules() {}

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) { return values.containsKey(rule) ? (T) values.get(rule) : rule.defaultValue(); }
    /**
     * The server argument is ignored here, unlike Minecraft, which passes the change on to a
     * non-null server.
     */
    public <T> void set(GameRule<T> rule, T value, @Nullable MinecraftServer server) { values.put(rule, value); }

    /** The rules set, by id. */
    public JsonObject save() {
        JsonObject json = new JsonObject();
        values.forEach((rule, value) -> json.add(rule.id(), value instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive((Number) value)));
        return json;
    }

    /** Sets each known rule that {@code json} holds. */
    public void load(JsonObject json) {
        json.entrySet().forEach(e -> {
            GameRule<?> rule = GameRule.BY_ID.get(e.getKey());
            if (rule != null) values.put(rule, rule.defaultValue() instanceof Boolean ? e.getValue().getAsBoolean() : e.getValue().getAsInt());
        });
    }
}
