// Stand-in for Minecraft's LevelResource: a named folder or file inside a world folder.
package net.minecraft.world.level.storage;

public final class LevelResource {
    public static final LevelResource PLAYER_DATA_DIR = new LevelResource("playerdata");
    public static final LevelResource PLAYER_STATS_DIR = new LevelResource("players/stats");
    public static final LevelResource PLAYER_ADVANCEMENTS_DIR = new LevelResource("advancements");
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    public LevelResource(String id) { this.id = id; }
    public String getId() { return id; }
    @Override public String toString() { return "/" + id; }
}
