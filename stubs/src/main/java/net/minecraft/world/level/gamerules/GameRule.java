// Stand-in for Minecraft's GameRule: a named world rule with its value type and default.
package net.minecraft.world.level.gamerules;

public final class GameRule<T> {
    private final String id;
    private final Class<T> type;
    private final T defaultValue;
    static final java.util.Map<String, GameRule<?>> BY_ID = new java.util.HashMap<>();

    GameRule(String id, Class<T> type, T defaultValue) { this.id = id; this.type = type; this.defaultValue = defaultValue; BY_ID.put(id, this); }

    public String id() { return id; }
    public T defaultValue() { return defaultValue; }
    @Override public String toString() { return id; }
}
