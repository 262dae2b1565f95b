// Stand-in for Minecraft's MinecraftServer: its levels by key, players, commands, registries, difficulty and game rules, data storage, tick count and world folder (its level data, the levels' blocks, block entities and entities, and saved data read from there and written at save); one host tick at a time, the pacing is the caller's.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.jspecify.annotations.Nullable;

/**
 * Runs everything on the calling thread and keeps the world as JSON files in its folder, whereas
 * Minecraft's server runs its own thread and stores level.dat, region files and saved data as NBT.
 */
public class MinecraftServer {
    private final Path worldPath;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess = new RegistryAccess() {};
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final WorldData worldData = new WorldData();
    private final DataStorage dataStorage;
    private final java.util.List<Component> consoleMessages = new java.util.ArrayList<>();
    private final net.minecraft.world.item.crafting.RecipeManager recipeManager = new net.minecraft.world.item.crafting.RecipeManager();
    private final net.minecraft.world.level.gamerules.GameRules gameRules = new net.minecraft.world.level.gamerules.GameRules();
    private final net.minecraft.world.clock.ServerClockManager clockManager = new net.minecraft.world.clock.ServerClockManager();
    private final net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager structureTemplateManager = new net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager(this::getResourceManager);
    private @Nullable ResourceManager resourceManager;
    private int tickCount;
    private boolean dedicated;
    /** The level data read from the world folder's level.json, empty for a new world. */
    private final JsonObject stored;

    /** A server on a world folder: the level data that the folder holds is read back (each level's part as it is created). */
    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        this.dataStorage = new DataStorage(worldPath.resolve("data"));
        Path file = worldPath.resolve("level.json");
        this.stored = Files.exists(file) ? readJson(file).getAsJsonObject() : new JsonObject();
        if (stored.has("difficulty")) worldData.difficulty = Difficulty.valueOf(stored.get("difficulty").getAsString().toUpperCase(java.util.Locale.ROOT));
        if (stored.has("difficulty_locked")) worldData.difficultyLocked = stored.get("difficulty_locked").getAsBoolean();
        if (stored.has("game_rules")) gameRules.load(stored.getAsJsonObject("game_rules"));
        if (stored.has("clocks")) clockManager.load(stored.getAsJsonObject("clocks"));
    }

    /** A level as the server starts it: its stored data read back, then NeoForge's LevelEvent.Load. */
    public ServerLevel createLevel(ResourceKey<Level> key) {
        ServerLevel l = new ServerLevel(this, key);
        l.setDifficulty(worldData.difficulty);
        levels.put(key, l);
        loadLevel(l);
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.LevelEvent.Load(l));
        return l;
    }
    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    /**
     * Creates the overworld, firing LevelEvent.Load, when it is absent; Minecraft's overworld()
     * only returns what its level map holds.
     */
    public ServerLevel overworld() { ServerLevel l = levels.get(Level.OVERWORLD); return l != null ? l : createLevel(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() { return recipeManager; }
    public net.minecraft.world.level.gamerules.GameRules getGameRules() { return gameRules; }
    public net.minecraft.world.clock.ServerClockManager clockManager() { return clockManager; }
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager getStructureTemplateManager() { return structureTemplateManager; }
    /**
     * Built lazily from the class path's data folder, not from loaded data packs as in Minecraft.
     */
    public ResourceManager getResourceManager() { if (resourceManager == null) resourceManager = ResourceManager.fromClassPath("data"); return resourceManager; }
    public Path getWorldPath(LevelResource resource) { return worldPath.resolve(resource.getId()).normalize(); }
    public int getTickCount() { return tickCount; }
    /** One host tick: the server tick events around the clocks (day time, with the advance_time rule) and every level's tick. */
    public void tickServer(BooleanSupplier haveTime) {
        // Minecraft's tick also autosaves on an interval and ticks connections and the player
        // list, none of which happens here.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(haveTime, this));
        tickCount++;
        if (gameRules.get(net.minecraft.world.level.gamerules.GameRules.ADVANCE_TIME)) clockManager.tick();
        for (ServerLevel l : levels.values()) l.tick(haveTime);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(haveTime, this));
    }
    /** Stops as the host does: data saved, players logged out, every level's chunks unloaded. */
    public void stopServer() {
        saveEverything(false, true, true);
        for (ServerPlayer p : List.copyOf(playerList.getPlayers())) playerList.remove(p);
        for (ServerLevel l : levels.values()) l.loadedChunks().forEach(l::unloadChunk);
    }
    public boolean isDedicatedServer() { return dedicated; }
    public void setDedicatedServer(boolean dedicated) { this.dedicated = dedicated; }
    /**
     * Runs the task at once on the calling thread; Minecraft's server queues a task handed over
     * from another thread to run on its own thread.
     */
    public void execute(Runnable task) { task.run(); }
    public WorldData getWorldData() { return worldData; }
    public void setDifficulty(Difficulty difficulty, boolean forced) {
        // Unlike Minecraft, a hardcore world is not held at HARD, and players are sent no
        // difficulty update.
        if (forced || !worldData.isDifficultyLocked()) {
            worldData.difficulty = difficulty;
            for (ServerLevel l : levels.values()) l.setDifficulty(difficulty);
        }
    }
    public void setDifficultyLocked(boolean locked) { worldData.difficultyLocked = locked; }
    public DataStorage getDataStorage() { return dataStorage; }
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) { overworld().setWeatherParameters(clearTime, weatherTime, raining, thundering); }
    /** Saves the players, the level data (level.json), each level's contents (dimensions/) and the changed saved data (data/). */
    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean force) {
        // The three flags are ignored and true is always returned, where Minecraft's
        // saveEverything passes them on to level saving and returns its outcome.
        playerList.saveAll();
        saveLevelData();
        for (ServerLevel l : levels.values()) saveLevelContents(l);
        dataStorage.save();
        return true;
    }
    /** Reads each level's contents back from the world folder, once the data packs are loaded. */
    public void loadLevelContents() { for (ServerLevel l : levels.values()) loadLevelContents(l); }
    public int getProfilePermissions(GameProfile profile) { return playerList.isOp(profile) ? 4 : 0; }
    /**
     * Kept in a list read through consoleMessages, whereas Minecraft's server writes the message
     * to its log.
     */
    public void sendSystemMessage(Component message) { consoleMessages.add(message); }
    public java.util.List<Component> consoleMessages() { return consoleMessages; }
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this::sendSystemMessage, Vec3.ZERO, level, LevelBasedPermissionSet.OWNER, "Server", Component.literal("Server"), this, null);
    }

    /** Writes level.json: difficulty and its lock, the game rules, each clock, and each level's game time, day time, weather and spawn. */
    private void saveLevelData() {
        JsonObject json = new JsonObject();
        json.addProperty("difficulty", worldData.difficulty.getSerializedName());
        json.addProperty("difficulty_locked", worldData.difficultyLocked);
        json.add("game_rules", gameRules.save());
        json.add("clocks", clockManager.save());
        JsonObject all = new JsonObject();
        for (ServerLevel l : levels.values()) {
            JsonObject one = new JsonObject();
            one.addProperty("game_time", l.getGameTime());
            one.addProperty("day_time", l.getDayTime());
            WeatherData w = l.getWeatherData();
            one.addProperty("clear_weather_time", w.getClearWeatherTime());
            one.addProperty("rain_time", w.getRainTime());
            one.addProperty("thunder_time", w.getThunderTime());
            one.addProperty("raining", w.isRaining());
            one.addProperty("thundering", w.isThundering());
            LevelData.RespawnData spawn = l.getRespawnData();
            one.addProperty("spawn_dimension", spawn.dimension().identifier().toString());
            one.addProperty("spawn_x", spawn.pos().getX());
            one.addProperty("spawn_y", spawn.pos().getY());
            one.addProperty("spawn_z", spawn.pos().getZ());
            one.addProperty("spawn_yaw", spawn.yaw());
            one.addProperty("spawn_pitch", spawn.pitch());
            all.add(l.dimension().identifier().toString(), one);
        }
        json.add("levels", all);
        writeJson(worldPath.resolve("level.json"), json);
    }

    /** Gives a level its part of the stored level data, if any. */
    private void loadLevel(ServerLevel l) {
        JsonObject levelsJson = stored.getAsJsonObject("levels");
        if (levelsJson == null || !levelsJson.has(l.dimension().identifier().toString())) return;
        JsonObject one = levelsJson.getAsJsonObject(l.dimension().identifier().toString());
        l.setGameTime(one.get("game_time").getAsLong());
        l.setDayTime(one.get("day_time").getAsLong());
        WeatherData w = l.getWeatherData();
        w.setClearWeatherTime(one.get("clear_weather_time").getAsInt());
        w.setRainTime(one.get("rain_time").getAsInt());
        w.setThunderTime(one.get("thunder_time").getAsInt());
        w.setRaining(one.get("raining").getAsBoolean());
        w.setThundering(one.get("thundering").getAsBoolean());
        l.setRainLevel(w.isRaining() ? 1.0F : 0.0F);
        l.setThunderLevel(w.isThundering() ? 1.0F : 0.0F);
        l.setRespawnData(LevelData.RespawnData.of(ResourceKey.create(Registries.DIMENSION, Identifier.parse(one.get("spawn_dimension").getAsString())),
                new BlockPos(one.get("spawn_x").getAsInt(), one.get("spawn_y").getAsInt(), one.get("spawn_z").getAsInt()),
                one.get("spawn_yaw").getAsFloat(), one.get("spawn_pitch").getAsFloat()));
    }

    private Path contentsFile(ServerLevel l) {
        return worldPath.resolve("dimensions").resolve(l.dimension().identifier().getNamespace()).resolve(l.dimension().identifier().getPath() + ".json");
    }

    /** Writes a level's contents: each registered block other than air (position, block id and properties), each block entity through
     *  saveWithFullMetadata, and each entity other than a player by its type id and saveWithoutId. */
    private void saveLevelContents(ServerLevel l) {
        // Minecraft keeps these in per-chunk region files written as chunks save; here one JSON
        // file holds the whole level and is rewritten at each save.
        JsonArray blocks = new JsonArray();
        l.allBlocks().forEach((pos, state) -> {
            Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            if (id == null) return;
            JsonObject b = new JsonObject();
            b.addProperty("x", pos.getX());
            b.addProperty("y", pos.getY());
            b.addProperty("z", pos.getZ());
            b.addProperty("block", id.toString());
            if (!state.getValues().isEmpty()) {
                JsonObject properties = new JsonObject();
                state.getValues().forEach((p, v) -> properties.addProperty(p.getName(), valueName(p, v)));
                b.add("properties", properties);
            }
            blocks.add(b);
        });
        JsonArray blockEntities = new JsonArray();
        for (BlockEntity be : l.allBlockEntities()) if (!be.isRemoved()) blockEntities.add(json(be.saveWithFullMetadata(registryAccess)));
        JsonArray entities = new JsonArray();
        for (Entity e : l.entitiesToSave()) {
            Identifier id = e instanceof Player || e.getType() == null ? null : EntityType.getKey(e.getType());
            if (id == null) continue;
            TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registryAccess);
            e.saveWithoutId(out);
            JsonObject o = new JsonObject();
            o.addProperty("id", id.toString());
            o.add("data", json(out.buildResult()));
            entities.add(o);
        }
        JsonObject json = new JsonObject();
        json.add("blocks", blocks);
        json.add("block_entities", blockEntities);
        json.add("entities", entities);
        writeJson(contentsFile(l), json);
    }

    /** Reads a level's contents: blocks set without neighbour updates, block entities through loadStatic, and entities made
     *  from their type id and loaded, to be added (loaded from disk) at the level's next tick. */
    private void loadLevelContents(ServerLevel l) {
        // Reads the whole level in one pass, whereas Minecraft loads each chunk from its region
        // file when that chunk is needed.
        Path file = contentsFile(l);
        if (!Files.exists(file)) return;
        JsonObject json = readJson(file).getAsJsonObject();
        for (JsonElement e : json.getAsJsonArray("blocks")) {
            JsonObject b = e.getAsJsonObject();
            BlockState state = BuiltInRegistries.BLOCK.getValue(Identifier.parse(b.get("block").getAsString())).defaultBlockState();
            if (b.has("properties")) for (Map.Entry<String, JsonElement> p : b.getAsJsonObject("properties").entrySet()) state = withValue(state, p.getKey(), p.getValue().getAsString());
            l.setBlock(new BlockPos(b.get("x").getAsInt(), b.get("y").getAsInt(), b.get("z").getAsInt()), state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
        for (JsonElement e : json.getAsJsonArray("block_entities")) {
            CompoundTag tag = tag(e);
            BlockPos pos = new BlockPos(tag.getIntOr("x", 0), tag.getIntOr("y", 0), tag.getIntOr("z", 0));
            BlockEntity be = BlockEntity.loadStatic(pos, l.getBlockState(pos), tag, registryAccess);
            if (be != null) l.setBlockEntity(be);
        }
        for (JsonElement e : json.getAsJsonArray("entities")) {
            JsonObject o = e.getAsJsonObject();
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(o.get("id").getAsString()));
            Entity entity = type == null ? null : type.create(l, EntitySpawnReason.LOAD);
            if (entity == null) continue;
            entity.load(TagValueInput.create(ProblemReporter.DISCARDING, registryAccess, tag(o.get("data"))));
            l.addLoadedEntity(entity);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(Property p, Comparable v) { return p.getName(v); }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState withValue(BlockState state, String name, String value) {
        for (Property p : state.getProperties()) {
            if (!p.getName().equals(name)) continue;
            java.util.Optional<Comparable> v = p.getValue(value);
            return v.isPresent() ? state.setValue(p, v.get()) : state;
        }
        return state;
    }
    private static JsonElement json(CompoundTag tag) { return new Dynamic<>(NbtOps.INSTANCE, (Tag) tag).convert(JsonOps.INSTANCE).getValue(); }
    private static CompoundTag tag(JsonElement json) { return (CompoundTag) new Dynamic<>(JsonOps.INSTANCE, json).convert(NbtOps.INSTANCE).getValue(); }

    private static JsonElement readJson(Path file) {
        try { return JsonParser.parseString(Files.readString(file)); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private static void writeJson(Path file, JsonElement json) {
        try { Files.createDirectories(file.getParent()); Files.writeString(file, json.toString()); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public static final class WorldData {
        private Difficulty difficulty = Difficulty.NORMAL;
        private boolean difficultyLocked;
        public Difficulty getDifficulty() { return difficulty; }
        public boolean isDifficultyLocked() { return difficultyLocked; }
    }

    /** The world's saved data by id, each kept in data/NAMESPACE/PATH.json through its type's codec: read on first use, written at save when changed. */
    public static final class DataStorage {
        private final Path folder;
        private final Map<Identifier, Object> data = new HashMap<>();
        private final Map<Identifier, SavedDataType<?>> types = new HashMap<>();
        DataStorage(Path folder) { this.folder = folder; }
        @SuppressWarnings("unchecked")
        public <T extends SavedData> @Nullable T get(SavedDataType<T> type) {
            Path file = file(type.id());
            if (!data.containsKey(type.id()) && Files.exists(file)) set(type, type.codec().parse(JsonOps.INSTANCE, readJson(file)).getOrThrow());
            return (T) data.get(type.id());
        }
        public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) { T t = get(type); if (t == null) { t = type.constructor().get(); set(type, t); } return t; }
        /**
         * The value is not marked dirty here, whereas Minecraft's set marks it dirty so that the
         * next save writes it.
         */
        public <T extends SavedData> void set(SavedDataType<T> type, T value) { data.put(type.id(), value); types.put(type.id(), type); }
        /**
         * Files are JSON here, where Minecraft's data storage writes NBT .dat files.
         */
        private Path file(Identifier id) { return folder.resolve(id.getNamespace()).resolve(id.getPath() + ".json"); }
        void save() {
            data.forEach((id, value) -> {
                if (((SavedData) value).isDirty()) writeJson(file(id), encode(types.get(id), value));
                ((SavedData) value).setDirty(false);
            });
        }
        @SuppressWarnings("unchecked")
        private static <T extends SavedData> JsonElement encode(SavedDataType<T> type, Object value) { return type.codec().encodeStart(JsonOps.INSTANCE, (T) value).getOrThrow(); }
    }
}
