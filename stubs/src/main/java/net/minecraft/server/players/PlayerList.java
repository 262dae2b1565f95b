// Stand-in for Minecraft's PlayerList: the logged-in players, operators, and saved player data (kept in memory and in the world folder's playerdata, as JSON, read back at login).
package net.minecraft.server.players;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.jspecify.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Operators are kept as a plain set of ids with no level; Minecraft's op list stores an entry
     * with a permission level for each profile.
     */
    private final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, CompoundTag> saved = new HashMap<>();
    public PlayerList(MinecraftServer server) { this.server = server; }
    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> getPlayers() { return players; }
    public @Nullable ServerPlayer getPlayer(UUID id) { for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p; return null; }
    public void op(GameProfile profile) { ops.add(profile.id()); }
    public boolean isOp(GameProfile profile) { return ops.contains(profile.id()); }

    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        new ServerGamePacketListenerImpl(server, connection, player, cookie);
        // Unlike Minecraft's, this sends no login packets and no join message; it only binds the
        // connection, loads saved data, adds the player and fires the login event.
        loadPlayerData(player.getGameProfile()).ifPresent(tag -> player.load(TagValueInput.create(ProblemReporter.DISCARDING, server.registryAccess(), tag)));
        players.add(player);
        player.level().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        players.remove(player);
        player.discard();
    }
    /**
     * The fresh player stays in the old player's level, and no respawn point is looked up;
     * Minecraft's respawn finds the bed or world spawn and may change dimension.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData, Entity.RemovalReason reason) {
        players.remove(player);
        player.remove(reason);
        ServerPlayer fresh = new ServerPlayer(server, player.level(), player.getGameProfile(), player.clientInformation());
        fresh.restoreFrom(player);
        fresh.gameMode.changeGameModeForPlayer(player.gameMode.getGameModeForPlayer());
        if (player.connection != null) new ServerGamePacketListenerImpl(server, player.connection.getConnection(), fresh, CommonListenerCookie.createInitial(player.getGameProfile(), false));
        EventHooks.onPlayerClone(fresh, player, !keepAllPlayerData);
        fresh.setHealth(fresh.getMaxHealth());
        players.add(fresh);
        fresh.level().addFreshEntity(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepAllPlayerData));
        return fresh;
    }
    public Optional<CompoundTag> loadPlayerData(GameProfile profile) {
        Path file = file(profile.id());
        if (!saved.containsKey(profile.id()) && Files.exists(file)) {
            try {
                // Saved player data is read as JSON text, although the file ends in .dat;
                // Minecraft stores compressed NBT in that file.
                saved.put(profile.id(), (CompoundTag) new Dynamic<>(JsonOps.INSTANCE, JsonParser.parseString(Files.readString(file))).convert(NbtOps.INSTANCE).getValue());
            } catch (IOException e) { throw new java.io.UncheckedIOException(e); }
        }
        CompoundTag t = saved.get(profile.id());
        return Optional.ofNullable(t == null ? null : t.copy());
    }
    private Path file(UUID id) { return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(id + ".dat"); }
    protected void save(ServerPlayer player) {
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, server.registryAccess());
        player.saveWithoutId(out);
        CompoundTag tag = out.buildResult();
        saved.put(player.getUUID(), tag);
        Path file = file(player.getUUID());
        try { Files.createDirectories(file.getParent()); Files.writeString(file, new Dynamic<>(NbtOps.INSTANCE, (Tag) tag).convert(JsonOps.INSTANCE).getValue().toString()); } catch (IOException e) { throw new java.io.UncheckedIOException(e); }
    }
    public void saveAll() { for (ServerPlayer p : new ArrayList<>(players)) save(p); }
}
