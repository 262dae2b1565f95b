// Stand-in for Minecraft's ServerLevel: a Level that belongs to a server, with its players, chunk source, seed, game rules, weather and tick; particles are not sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.WeatherData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Chunks farther than this from every player of the level, in chunks, are unloaded. */
    private static final int VIEW_DISTANCE = 10;
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager();
    private final Set<Long> forcedChunks = new HashSet<>();
    private final List<GameTestInfo> tests = new ArrayList<>();
    /** Entities read from the world folder, added to the level (loaded from disk) at its next tick. */
    private final List<Entity> loadedEntities = new ArrayList<>();
    private long seed;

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
    private final List<ParticleOptions> particlesSent = new ArrayList<>();
    /** Particles reach no client here; those sent since the level's last tick are kept plainly. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particlesSent.add(particle);
        // This stub returns the count asked for, while the game's returns how many players it sent
        // the particles to.
        return count;
    }
    public List<ParticleOptions> particlesSent() { return particlesSent; }
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        WeatherData w = getWeatherData();
        w.setClearWeatherTime(clearTime); w.setRainTime(weatherTime); w.setThunderTime(weatherTime); w.setRaining(raining); w.setThundering(thundering);
        setRainLevel(raining ? 1f : 0f); setThunderLevel(thundering ? 1f : 0f);
    }
    public void resetWeatherCycle() { setWeatherParameters(0, 0, false, false); }
    /** Keeps a chunk loaded with no player near, as the game-test runner does for its test areas. */
    public void setChunkForced(int x, int z, boolean forced) {
        if (forced) forcedChunks.add(ChunkPos.asLong(x, z)); else forcedChunks.remove(ChunkPos.asLong(x, z));
    }
    /** Queues an entity read from the world folder; the level's next tick adds it. */
    public void addLoadedEntity(Entity entity) { loadedEntities.add(entity); }
    /** The entities to save: those the level holds and those read from the world folder not added yet. */
    public List<Entity> entitiesToSave() { List<Entity> out = allEntities(); out.addAll(loadedEntities); return out; }
    /** Runs a game test on this level's ticks, one test tick a level tick, until it is done. */
    public void startTest(GameTestInfo test) { tests.add(test); }

    /** One tick: game time (the day time moves with the server's clock) and the sky's light, weather, scheduled block ticks, entities read from the
     *  world folder added, entities, far chunks unloaded, the loaded chunks' precipitation and random block ticks, block entities, game tests. */
    public void tick(BooleanSupplier haveTime) {
        particlesSent.clear();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(haveTime, this));
        tickTime();
        updateSkyBrightness();
        if (canHaveWeather()) tickWeather();
        runScheduledTicks();
        for (Entity entity : List.copyOf(loadedEntities)) addEntity(entity, true);
        loadedEntities.clear();
        for (Entity entity : allEntities()) tickEntity(entity);
        for (LevelChunk chunk : loadedChunks()) if (!forcedChunks.contains(ChunkPos.asLong(chunk.getPos().x(), chunk.getPos().z())) && !seen(chunk.getPos())) unloadChunk(chunk);
        int randomTickSpeed = getGameRules().get(GameRules.RANDOM_TICK_SPEED);
        for (LevelChunk chunk : loadedChunks()) tickChunk(chunk, randomTickSpeed);
        tickBlockEntities();
        for (GameTestInfo test : List.copyOf(tests)) test.tick();
        tests.removeIf(GameTestInfo::isDone);
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(haveTime, this));
    }

    /** Each block tick that is due, in a loaded chunk, runs once, if its block is still there. */
    private void runScheduledTicks() {
        for (ScheduledTick t : List.copyOf(scheduledTicks)) {
            if (t.due() > getGameTime() || !hasChunkAt(t.pos())) continue;
            scheduledTicks.remove(t);
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
    }

    /** A loaded chunk's tick: precipitation on the top of one random column; then in each of its sections that holds
     *  more than air, randomTickSpeed random positions, where a randomly ticking block state gets its random tick. */
    private void tickChunk(LevelChunk chunk, int randomTickSpeed) {
        int columnX = chunk.getPos().getMinBlockX() + random.nextInt(16), columnZ = chunk.getPos().getMinBlockZ() + random.nextInt(16);
        // This stub tries precipitation on every loaded chunk each tick, while the game tries a
        // chunk only one tick in sixteen.
        tickPrecipitation(new BlockPos(columnX, getHeight(Heightmap.Types.OCEAN_FLOOR, columnX, columnZ), columnZ));
        LevelChunkSection[] sections = chunk.getSections();
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].hasOnlyAir()) continue;
            for (int n = 0; n < randomTickSpeed; n++) {
                int x = random.nextInt(16), y = random.nextInt(16), z = random.nextInt(16);
                BlockState state = sections[i].getBlockState(x, y, z);
                if (state.isRandomlyTicking())
                    state.randomTick(this, new BlockPos(chunk.getPos().getMinBlockX() + x, (chunk.getSectionYFromSectionIndex(i) << 4) + y, chunk.getPos().getMinBlockZ() + z), random);
            }
        }
    }

    /** Precipitation on a column's top: where snow falls, a snow layer settles on air over a sturdy block. */
    private void tickPrecipitation(BlockPos pos) {
        if (isRaining() && getBiome(pos).value().getPrecipitationAt(pos, getSeaLevel()) == Biome.Precipitation.SNOW
                && getBlockState(pos).isAir() && getBlockState(pos.below()).isFaceSturdy(this, pos.below(), Direction.UP)) {
            setBlockAndUpdate(pos, Blocks.SNOW.defaultBlockState());
        }
    }

    /** Every block entity in a loaded chunk whose block gives a ticker for this side ticks. */
    @SuppressWarnings("unchecked")
    private void tickBlockEntities() {
        for (BlockEntity be : allBlockEntities()) {
            BlockState state = be.getBlockState();
            if (be.isRemoved() || !hasChunkAt(be.getBlockPos()) || !(state.getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker<BlockEntity> ticker = block.getTicker(this, state, (BlockEntityType<BlockEntity>) be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    private boolean seen(ChunkPos pos) {
        for (ServerPlayer p : players()) {
            if (Math.max(Math.abs((p.getBlockX() >> 4) - pos.x()), Math.abs((p.getBlockZ() >> 4) - pos.z())) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    private void tickEntity(Entity entity) {
        if (entity instanceof net.minecraft.world.entity.Mob mob && !mob.isRemoved()) mob.checkDespawn();
        if (entity.isRemoved() || NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) return;
        if (entity instanceof Player player) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
        entity.tick();
        if (entity instanceof Player player) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
    }

    /** The clear, rain and thunder spells count down (with the advance_weather rule); a spell that runs out
     *  turns its weather over, and the next one is drawn when none is running. */
    private void tickWeather() {
        WeatherData w = getWeatherData();
        if (getGameRules().get(GameRules.ADVANCE_WEATHER)) {
            if (w.getClearWeatherTime() > 0) {
                w.setClearWeatherTime(w.getClearWeatherTime() - 1);
                w.setRaining(false);
                w.setThundering(false);
            } else {
                if (w.getRainTime() > 0) {
                    w.setRainTime(w.getRainTime() - 1);
                    if (w.getRainTime() == 0) w.setRaining(!w.isRaining());
                } else {
                    w.setRainTime(w.isRaining() ? 6_000 + random.nextInt(12_000) : 12_000 + random.nextInt(84_000));
                }
                if (w.getThunderTime() > 0) {
                    w.setThunderTime(w.getThunderTime() - 1);
                    if (w.getThunderTime() == 0) w.setThundering(!w.isThundering());
                } else {
                    w.setThunderTime(w.isThundering() ? 3_000 + random.nextInt(9_000) : 24_000 + random.nextInt(96_000));
                }
            }
        }
        // This stub jumps the levels straight to 0 or 1, while the game moves rain and thunder
        // levels by 0.01 a tick.
        setRainLevel(w.isRaining() ? 1f : 0f);
        setThunderLevel(w.isThundering() ? 1f : 0f);
    }
}
