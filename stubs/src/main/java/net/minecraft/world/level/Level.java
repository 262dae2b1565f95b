// Stand-in for Minecraft's Level: block states by position (air by default), block entities, entities, time, weather, difficulty and random held plainly.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.jspecify.annotations.Nullable;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private DimensionType dimensionType;
    private final RegistryAccess registryAccess;
    private final boolean isClientSide;
    protected final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** How many blocks other than air each 16-cube section holds, by the section's packed position. */
    private final Map<Long, Integer> sectionBlocks = new HashMap<>();
    private final Map<BlockPos, Holder<Biome>> biomes = new HashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<Long, LevelChunk> unloadedChunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Block ticks queued by scheduleTick, each with the game time it is due at; the server level runs them. */
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final WeatherData weatherData = new WeatherData();
    private final LevelData levelData = new PlainLevelData();
    private @Nullable Holder<Biome> defaultBiome;
    private @Nullable DamageSources damageSources;
    private @Nullable ChunkSource chunkSource;
    private @Nullable EnvironmentAttributeSystem environmentAttributes;
    private long gameTime;
    private long dayTime;
    private float rainLevel, thunderLevel;
    private int skyDarken;
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean difficultyLocked;
    private boolean hardcore;
    private int seaLevel = 63;
    private LevelData.RespawnData respawnData;

    public Level(ResourceKey<Level> dimension) { this(dimension, false); }

    public Level(ResourceKey<Level> dimension, boolean isClientSide) { this(dimension, null, new RegistryAccess() {}, isClientSide); }

    public Level(ResourceKey<Level> dimension, @Nullable DimensionType dimensionType, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType != null ? dimensionType : plainDimensionType(dimension);
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.respawnData = LevelData.RespawnData.of(dimension, BlockPos.ZERO, 0.0F, 0.0F);
    }

    private static DimensionType plainDimensionType(ResourceKey<Level> dimension) {
        boolean nether = dimension == NETHER;
        return new DimensionType(nether, !nether, nether, dimension == END, nether ? 8.0 : 1.0, nether ? 0 : -64, nether ? 256 : 384,
                nether ? 128 : 384, HolderSet.direct(), nether ? 0.1F : 0.0F,
                new DimensionType.MonsterSettings(UniformInt.of(0, 7), 0),
                nether ? DimensionType.Skybox.NONE : DimensionType.Skybox.OVERWORLD, CardinalLighting.Type.DEFAULT,
                EnvironmentAttributeMap.builder().build(), HolderSet.direct(), dimension == OVERWORLD ? Optional.of(OVERWORLD_CLOCK) : Optional.empty());
    }

    /** The overworld's default clock, the registered one, so the level data saves it by its id. */
    private static final Holder<net.minecraft.world.clock.WorldClock> OVERWORLD_CLOCK = net.minecraft.core.registries.BuiltInRegistries
            .registry(Registries.WORLD_CLOCK).get(net.minecraft.world.clock.WorldClocks.OVERWORLD.identifier()).orElseThrow();

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public DimensionType dimensionType() { return dimensionType; }
    public void setDimensionType(DimensionType type) { this.dimensionType = type; this.environmentAttributes = null; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RandomSource getRandom() { return random; }
    @Override public @Nullable MinecraftServer getServer() { return null; }
    @Override public LevelData getLevelData() { return levelData; }
    public void setHardcore(boolean hardcore) { this.hardcore = hardcore; }
    public LevelData.RespawnData getRespawnData() { return respawnData; }
    public void setRespawnData(LevelData.RespawnData data) { this.respawnData = data; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }
    public EnvironmentAttributeSystem environmentAttributes() {
        if (environmentAttributes == null) {
            // The dimension type's attributes, then each timeline it lists at its clock's ticks, then the dynamic layers.
            EnvironmentAttributeSystem.Builder system = EnvironmentAttributeSystem.builder().addConstantLayer(dimensionType.attributes());
            for (Holder<net.minecraft.world.timeline.Timeline> timeline : dimensionType.timelines()) {
                system.addTimelineLayer(timeline.value(), () -> getServer() == null ? getDefaultClockTime()
                        : getServer().clockManager().getInstance(timeline.value().clock()).totalTicks());
            }
            EnvironmentAttributeSystem.addDynamicLayers(system, this);
            environmentAttributes = system.build();
        }
        return environmentAttributes;
    }
    @Override public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
    public boolean isDifficultyLocked() { return difficultyLocked; }
    public void setDifficultyLocked(boolean locked) { this.difficultyLocked = locked; }
    /**
     * Unlike Minecraft, which takes the chunk's inhabited time and the moon's brightness, this
     * stub always passes zero inhabited time and a fixed moon brightness.
     */
    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(difficulty, getDefaultClockTime(), 0L, 0.25F); }
    @Override public int getSeaLevel() { return seaLevel; }
    public void setSeaLevel(int seaLevel) { this.seaLevel = seaLevel; }
    @Override public int getMinY() { return dimensionType.minY(); }
    @Override public int getHeight() { return dimensionType.height(); }
    public int getLogicalHeight() { return dimensionType.logicalHeight(); }

    @Override public long getGameTime() { return gameTime; }
    public void setGameTime(long time) { this.gameTime = time; }
    public long getDayTime() { return getDefaultClockTime(); }
    public void setDayTime(long time) {
        net.minecraft.world.clock.ServerClockManager.ClockInstance clock = clock();
        if (clock != null) getServer().clockManager().setTotalTicks(dimensionType.defaultClock().orElseThrow(), time);
        else this.dayTime = time;
    }
    /** The time of day: the dimension's default clock on a server, else the level's own count. */
    public long getDefaultClockTime() {
        net.minecraft.world.clock.ServerClockManager.ClockInstance clock = clock();
        return clock != null ? clock.totalTicks() : dayTime;
    }
    private net.minecraft.world.clock.ServerClockManager.@Nullable ClockInstance clock() {
        MinecraftServer server = getServer();
        return server == null || dimensionType.defaultClock().isEmpty() ? null : server.clockManager().getInstance(dimensionType.defaultClock().get());
    }
    public long getOverworldClockTime() {
        MinecraftServer server = getServer();
        if (server != null && dimension != OVERWORLD && server.overworld() != null) return server.overworld().getDefaultClockTime();
        return getDefaultClockTime();
    }
    /** A clocked dimension's time of day moves with the server's clock manager. */
    public void tickTime() { gameTime++; if (clock() == null) dayTime++; }
    public boolean isBrightOutside() { return !dimensionType.hasFixedTime() && skyDarken < 4; }
    public boolean isDarkOutside() { return !isBrightOutside(); }
    public void updateSkyBrightness() {
        long t = Math.floorMod(getDefaultClockTime(), 24000L);
        double angle = ((t / 24000.0) - 0.25);
        double light = 1.0 - (Math.cos(angle * Math.PI * 2.0) * 2.0 + 0.5);
        light = Math.max(0.0, Math.min(1.0, light));
        light = 1.0 - light;
        light *= 1.0 - rainLevel * 5.0 / 16.0;
        light *= 1.0 - thunderLevel * 5.0 / 16.0;
        skyDarken = (int) ((1.0 - light) * 11.0);
    }
    public int getSkyDarken() { return skyDarken; }

    public WeatherData getWeatherData() { return weatherData; }
    public boolean canHaveWeather() { return dimensionType.hasSkyLight() && !dimensionType.hasCeiling(); }
    /**
     * The partial tick is ignored here; Minecraft blends the previous and current rain level by
     * it.
     */
    public float getRainLevel(float partialTick) { return rainLevel; }
    public void setRainLevel(float level) { this.rainLevel = Math.max(0.0F, Math.min(1.0F, level)); }
    public float getThunderLevel(float partialTick) { return thunderLevel * getRainLevel(partialTick); }
    public void setThunderLevel(float level) { this.thunderLevel = Math.max(0.0F, Math.min(1.0F, level)); }
    public boolean isRaining() { return getRainLevel(1.0F) > 0.2F; }
    public boolean isThundering() { return canHaveWeather() && getThunderLevel(1.0F) > 0.9F; }
    public Biome.Precipitation precipitationAt(BlockPos pos) {
        if (!isRaining() || !canSeeSky(pos)) return Biome.Precipitation.NONE;
        return getBiome(pos).value().getPrecipitationAt(pos, getSeaLevel());
    }
    public boolean isRainingAt(BlockPos pos) { return precipitationAt(pos) == Biome.Precipitation.RAIN; }

    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        getChunkAt(at);
        // Unlike Minecraft, this stub calls no onPlace or removal hooks of the block states and
        // sends no light or client updates.
        if (state.isAir()) blocks.remove(at); else blocks.put(at, state);
        if (old.isAir() != state.isAir()) sectionBlocks.merge(BlockPos.asLong(at.getX() >> 4, at.getY() >> 4, at.getZ() >> 4), state.isAir() ? -1 : 1, (a, b) -> a + b == 0 ? null : a + b);
        if (old.getBlock() != state.getBlock()) {
            BlockEntity be = blockEntities.remove(at);
            if (be != null) {
                if (this instanceof net.minecraft.server.level.ServerLevel) be.preRemoveSideEffects(at, old);
                be.setRemoved();
            }
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity created = eb.newBlockEntity(at, state);
                if (created != null) setBlockEntity(created);
            }
        } else {
            BlockEntity be = blockEntities.get(at);
            if (be != null) be.setBlockState(state);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0 && this instanceof net.minecraft.server.level.ServerLevel && old != state
                && !NeoForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this, at, state)).isCanceled())
        {
            for (Direction d : Direction.values()) getBlockState(at.relative(d)).handleNeighborChanged(this, at.relative(d), state.getBlock(), false);
            // Shape updates run here only inside the neighbor branch, so only on a server level
            // with UPDATE_NEIGHBORS set and the notify event not cancelled; Minecraft runs them
            // whenever UPDATE_KNOWN_SHAPE is clear and recursion is left.
            if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) updateNeighbourShapes(at, state, recursionLeft - 1);
        }
        return true;
    }
    /** Each block beside pos takes the state its updateShape gives for the side that changed; one that becomes air
     *  where it was not is destroyed with its drops. */
    private void updateNeighbourShapes(BlockPos pos, BlockState state, int recursionLeft) {
        for (Direction d : Direction.values()) {
            BlockPos at = pos.relative(d);
            BlockState old = getBlockState(at);
            BlockState shaped = old.updateShape(this, at, d.getOpposite(), pos, state);
            if (shaped.equals(old)) continue;
            if (shaped.isAir() && !old.isAir()) destroyBlock(at, true, null, recursionLeft);
            else setBlock(at, shaped, Block.UPDATE_CLIENTS, recursionLeft);
        }
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    /**
     * movedByPiston is ignored here; Minecraft adds the moved-by-piston flag to the update when it
     * is true.
     */
    @Override public boolean removeBlock(BlockPos pos, boolean movedByPiston) { return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3); }
    @Override public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity blockEntity = getBlockEntity(pos);
        // Unlike Minecraft, no break particles and sound level event and no block-destroy game
        // event are sent before the block goes.
        boolean removed = setBlock(pos, getFluidState(pos).createLegacyBlock(), 3, recursionLeft);
        if (dropBlock) Block.dropResources(state, this, pos, blockEntity, entity, net.minecraft.world.item.ItemStack.EMPTY);
        return removed;
    }
    @Override public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    /** Sets a block entity at its place, unless its type is not valid for the block there. */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos at = blockEntity.getBlockPos();
        if (!blockEntity.getType().isValid(getBlockState(at))) return;
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity old = blockEntities.put(at, blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
    }
    public List<BlockEntity> allBlockEntities() { return new ArrayList<>(blockEntities.values()); }
    /** Every block other than air, by position. */
    public Map<BlockPos, BlockState> allBlocks() { return new HashMap<>(blocks); }
    public void removeBlockEntity(BlockPos pos) { BlockEntity be = blockEntities.remove(pos); if (be != null) be.setRemoved(); }
    public Map<BlockPos, BlockEntity> blockEntitiesIn(int chunkX, int chunkZ) {
        Map<BlockPos, BlockEntity> out = new HashMap<>();
        blockEntities.forEach((p, be) -> { if ((p.getX() >> 4) == chunkX && (p.getZ() >> 4) == chunkZ) out.put(p, be); });
        return out;
    }
    /** Whether the section (in section coordinates) holds only air. */
    public boolean sectionHasOnlyAir(int x, int y, int z) { return !sectionBlocks.containsKey(BlockPos.asLong(x, y, z)); }
    /** Whether a block beside pos gives it a redstone signal. */
    public boolean hasNeighborSignal(BlockPos pos) {
        // Only each neighbour's own weak signal counts here; Minecraft also counts strong power
        // sent through a solid neighbouring block.
        for (Direction d : Direction.values()) if (getBlockState(pos.relative(d)).getSignal(this, pos.relative(d), d) > 0) return true;
        return false;
    }
    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    public boolean mayInteract(Entity entity, BlockPos pos) { return worldBorder.isWithinBounds(pos); }
    /** No block that occludes stands above pos in its column. */
    @Override public boolean canSeeSky(BlockPos pos) {
        int top = highest(pos.getX(), pos.getZ(), s -> s.canOcclude() && !s.isAir());
        return top < getMinY() || top <= pos.getY();
    }
    /** Above the column's highest block that the type counts (the level's bottom where none counts). */
    @Override public int getHeight(Heightmap.Types type, int x, int z) { return highest(x, z, s -> counts(type, s)) + 1; }
    /** The y of the column's highest block that passes the test, read down from the top section that holds more than
     *  air; below the level's bottom where none does. */
    private int highest(int x, int z, Predicate<BlockState> test) {
        for (int section = getMinSectionY() + getSectionsCount() - 1; section >= getMinSectionY(); section--) {
            if (sectionHasOnlyAir(x >> 4, section, z >> 4)) continue;
            for (int y = (section << 4) + 15; y >= section << 4; y--) if (test.test(getBlockState(new BlockPos(x, y, z)))) return y;
        }
        return getMinY() - 1;
    }
    /** Whether a heightmap of the type counts the block: the surface any block, the ocean floor a block that blocks motion,
     *  motion blocking also a fluid, and without leaves the same less leaves. */
    private static boolean counts(Heightmap.Types type, BlockState state) {
        return switch (type) {
            case WORLD_SURFACE, WORLD_SURFACE_WG -> !state.isAir();
            case OCEAN_FLOOR, OCEAN_FLOOR_WG -> state.blocksMotion();
            case MOTION_BLOCKING -> state.blocksMotion() || !state.getFluidState().isEmpty();
            case MOTION_BLOCKING_NO_LEAVES -> (state.blocksMotion() || !state.getFluidState().isEmpty())
                    && !(state.getBlock() instanceof net.minecraft.world.level.block.LeavesBlock);
        };
    }
    /**
     * No light spreads in this stub: sky light is full or zero by canSeeSky, and block light is
     * only the emission of the block at pos itself, unlike Minecraft's light engine.
     */
    @Override public int getRawBrightness(BlockPos pos, int skyDarken) {
        int sky = canSeeSky(pos) ? 15 - skyDarken : 0;
        return Math.max(sky, getBlockState(pos).getLightEmission());
    }

    /**
     * Biomes are kept per exact position here, falling back to the registry's plains or an empty
     * biome; Minecraft reads them from the chunk's biome storage.
     */
    @Override public Holder<Biome> getBiome(BlockPos pos) {
        Holder<Biome> b = biomes.get(pos);
        if (b != null) return b;
        if (defaultBiome == null) {
            defaultBiome = registryAccess.lookup(Registries.BIOME).flatMap(r -> r.get(Biomes.PLAINS)).<Holder<Biome>>map(h -> h)
                    .filter(Holder::isBound).orElseGet(() -> Holder.direct(new Biome.BiomeBuilder().build()));
        }
        return defaultBiome;
    }
    public void setBiome(BlockPos pos, Holder<Biome> biome) { biomes.put(pos.immutable(), biome); }
    public void setDefaultBiome(Holder<Biome> biome) { this.defaultBiome = biome; }

    /**
     * The status is ignored here, unlike Minecraft, where a chunk below the asked status is
     * generated further or, without create, gives null.
     */
    @Override public @Nullable ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create) { return create ? getChunk(x, z) : getChunkIfPresent(x, z); }
    public @Nullable LevelChunk getChunkIfPresent(int x, int z) { return chunks.get(ChunkPos.asLong(x, z)); }
    /** A chunk made or loaded again (with the data it was unloaded with) posts ChunkEvent.Load. */
    @Override public LevelChunk getChunk(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = unloadedChunks.remove(key);
            if (chunk == null) chunk = new LevelChunk(this, new ChunkPos(x, z));
            chunks.put(key, chunk);
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.ChunkEvent.Load(chunk, this));
        }
        return chunk;
    }
    public List<LevelChunk> loadedChunks() { return new ArrayList<>(chunks.values()); }
    /** Posts ChunkEvent.Unload and keeps the chunk with its data, as saved, until it is loaded again. */
    public void unloadChunk(LevelChunk chunk) {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.ChunkEvent.Unload(chunk, this));
        long key = ChunkPos.asLong(chunk.getPos().x(), chunk.getPos().z());
        chunks.remove(key);
        unloadedChunks.put(key, chunk);
    }
    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    public ChunkSource getChunkSource() {
        if (chunkSource == null) chunkSource = new ChunkSource(this);
        return chunkSource;
    }
    /**
     * Always true in this stub; Minecraft's server level asks whether the chunk there ticks
     * entities.
     */
    public boolean isPositionEntityTicking(BlockPos pos) { return true; }

    public boolean addFreshEntity(Entity entity) { return addEntity(entity, false); }
    /** Adds an entity; on a server EntityJoinLevelEvent says whether it was read from the world folder. */
    protected boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (entities.contains(entity)) return true;
        entity.setLevel(this);
        if (this instanceof net.minecraft.server.level.ServerLevel && NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled()) return false;
        entities.add(entity);
        getChunkAt(entity.blockPosition());
        return true;
    }
    public void removeEntity(Entity entity) { entities.remove(entity); }
    public List<Entity> allEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }
    public @Nullable Entity getEntity(int id) {
        for (Entity e : allEntities()) if (e.getId() == id) return e;
        return null;
    }
    public @Nullable Entity getEntity(java.util.UUID uuid) {
        for (Entity e : allEntities()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }
    @Override public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }
    @Override public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            T t = test.tryCast(e);
            if (t != null && e.getBoundingBox().intersects(box) && filter.test(t)) out.add(t);
        }
        return out;
    }
    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            T t = test.tryCast(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }
    @Override public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }
    /**
     * Always true here; Minecraft checks the entity's box against blocks, the world border and
     * colliding entities.
     */
    public boolean noCollision(Entity entity) { return true; }
    public @Nullable ServerExplosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }
    public @Nullable ServerExplosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // Every interaction but NONE destroys blocks here; Minecraft turns MOB into KEEP when mob
        // griefing is off, TRIGGER into triggering blocks, and picks drop decay by game rules.
        Explosion.BlockInteraction blocks = interaction == ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP : Explosion.BlockInteraction.DESTROY;
        if (!(this instanceof net.minecraft.server.level.ServerLevel server)) return null;
        ServerExplosion explosion = new ServerExplosion(server, source, null, null, new Vec3(x, y, z), radius, fire, blocks);
        explosion.explode();
        return explosion;
    }
    /**
     * Entity events are dropped here; Minecraft's server level sends them to players tracking the
     * entity.
     */
    public void broadcastEntityEvent(Entity entity, byte event) {}

    /**
     * Level events and sounds are dropped here, where Minecraft's server level sends them to
     * nearby players.
     */
    @Override public void levelEvent(@Nullable Entity source, int type, BlockPos pos, int data) {}
    @Override public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}
    /** NeoForge's VanillaGameEvent for each game event; nothing listens for vibrations here. */
    @Override public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.VanillaGameEvent(this, event, pos, context));
    }
    /** Queues one tick of the block at pos, due in delay game ticks; a tick of that block already queued there stands. */
    @Override public void scheduleTick(BlockPos pos, Block block, int delay) {
        for (ScheduledTick t : scheduledTicks) if (t.pos().equals(pos) && t.block() == block) return;
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay));
    }

    protected record ScheduledTick(BlockPos pos, Block block, long due) {}

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    private final class PlainLevelData implements LevelData {
        @Override public boolean isHardcore() { return hardcore; }
        @Override public RespawnData getRespawnData() { return respawnData; }
    }
}
