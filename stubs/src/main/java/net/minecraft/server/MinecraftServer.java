// Stand-in for Minecraft's MinecraftServer: its levels by key, players, commands, registries, difficulty and game rules, data storage, tick count and world folder; one host tick at a time, the pacing is the caller's.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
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
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.jspecify.annotations.Nullable;

public class MinecraftServer {
    private final Path worldPath;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess = new RegistryAccess() {};
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final WorldData worldData = new WorldData();
    private final DataStorage dataStorage = new DataStorage();
    private final java.util.List<Component> consoleMessages = new java.util.ArrayList<>();
    private final net.minecraft.world.item.crafting.RecipeManager recipeManager = new net.minecraft.world.item.crafting.RecipeManager();
    private final net.minecraft.world.level.gamerules.GameRules gameRules = new net.minecraft.world.level.gamerules.GameRules();
    private final net.minecraft.world.clock.ServerClockManager clockManager = new net.minecraft.world.clock.ServerClockManager();
    private final net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager structureTemplateManager = new net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager(this::getResourceManager);
    private @Nullable ResourceManager resourceManager;
    private int tickCount;
    private boolean dedicated;

    public MinecraftServer(Path worldPath) { this.worldPath = worldPath; }

    public ServerLevel createLevel(ResourceKey<Level> key) { ServerLevel l = new ServerLevel(this, key); l.setDifficulty(worldData.difficulty); levels.put(key, l); return l; }
    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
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
    public ResourceManager getResourceManager() { if (resourceManager == null) resourceManager = ResourceManager.fromClassPath("data"); return resourceManager; }
    public Path getWorldPath(LevelResource resource) { return worldPath.resolve(resource.getId()).normalize(); }
    public int getTickCount() { return tickCount; }
    /** One host tick: the server tick events around the clocks (day time, with the advance_time rule) and every level's tick. */
    public void tickServer(BooleanSupplier haveTime) {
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
    public void execute(Runnable task) { task.run(); }
    public WorldData getWorldData() { return worldData; }
    public void setDifficulty(Difficulty difficulty, boolean forced) {
        if (forced || !worldData.isDifficultyLocked()) {
            worldData.difficulty = difficulty;
            for (ServerLevel l : levels.values()) l.setDifficulty(difficulty);
        }
    }
    public void setDifficultyLocked(boolean locked) { worldData.difficultyLocked = locked; }
    public DataStorage getDataStorage() { return dataStorage; }
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) { overworld().setWeatherParameters(clearTime, weatherTime, raining, thundering); }
    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean force) { playerList.saveAll(); return true; }
    public int getProfilePermissions(GameProfile profile) { return playerList.isOp(profile) ? 4 : 0; }
    public void sendSystemMessage(Component message) { consoleMessages.add(message); }
    public java.util.List<Component> consoleMessages() { return consoleMessages; }
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this::sendSystemMessage, Vec3.ZERO, level, LevelBasedPermissionSet.OWNER, "Server", Component.literal("Server"), this, null);
    }

    public static final class WorldData {
        private Difficulty difficulty = Difficulty.NORMAL;
        private boolean difficultyLocked;
        public Difficulty getDifficulty() { return difficulty; }
        public boolean isDifficultyLocked() { return difficultyLocked; }
    }

    public static final class DataStorage {
        private final Map<Identifier, Object> data = new HashMap<>();
        @SuppressWarnings("unchecked")
        public <T extends net.minecraft.world.level.saveddata.SavedData> @Nullable T get(net.minecraft.world.level.saveddata.SavedDataType<T> type) { return (T) data.get(type.id()); }
        public <T extends net.minecraft.world.level.saveddata.SavedData> T computeIfAbsent(net.minecraft.world.level.saveddata.SavedDataType<T> type) { T t = get(type); if (t == null) { t = type.constructor().get(); set(type, t); } return t; }
        public <T extends net.minecraft.world.level.saveddata.SavedData> void set(net.minecraft.world.level.saveddata.SavedDataType<T> type, T value) { data.put(type.id(), value); }
    }
}
