// Stand-in for Minecraft's ServerLevel: a Level that belongs to a server, with its players, chunk source, seed, game rules and weather; particles are not sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager();
    private long seed;
    private int clearWeatherTime, weatherTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, null, server.registryAccess(), false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }
    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return seed; }
    public void setSeed(long seed) { this.seed = seed; }
    public List<ServerPlayer> players() { List<ServerPlayer> out = new ArrayList<>(); for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.level() == this) out.add(p); return out; }
    @Override public ServerChunkCache getChunkSource() { return chunkSource; }
    public StructureManager structureManager() { return structureManager; }
    public GameRules getGameRules() { return server.getGameRules(); }
    public RecipeManager recipeAccess() { return server.getRecipeManager(); }
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return count; }
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime; this.weatherTime = weatherTime;
        setRainLevel(raining ? 1f : 0f); setThunderLevel(thundering ? 1f : 0f);
    }
    public void resetWeatherCycle() { clearWeatherTime = 0; weatherTime = 0; setRainLevel(0f); setThunderLevel(0f); }
    public void tick(Supplier<Boolean> haveTime) { tickTime(); }
}
