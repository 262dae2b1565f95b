// Stand-in for Minecraft's ServerPlayer: a player on the server with a connection, a game mode, stats, advancements and a plain log of received messages.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final MinecraftServer server;
    private ClientInformation clientInformation;
    private final List<Component> receivedMessages = new ArrayList<>();
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, profile);
        this.server = server;
        this.clientInformation = clientInformation;
        this.gameMode = new ServerPlayerGameMode(this);
        this.advancements = new PlayerAdvancements(this);
    }
    @Override public Component getName() { return Component.literal(getGameProfile().name()); }
    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    public ClientInformation clientInformation() { return clientInformation; }
    public GameType gameMode() { return gameMode.getGameModeForPlayer(); }
    public boolean setGameMode(GameType type) {
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangeGameModeEvent(this, gameMode.getGameModeForPlayer(), type));
        if (event.isCanceled()) return false;
        return gameMode.changeGameModeForPlayer(event.getNewGameMode());
    }
    @Override public boolean isCreative() { return gameMode() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
    public PermissionSet permissions() { return LevelBasedPermissionSet.forLevel(server.getProfilePermissions(getGameProfile())); }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this::sendSystemMessage, position(), level(), permissions(), getGameProfile().name(), getDisplayName(), server, this); }
    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) { receivedMessages.add(message); }
    @Override public void sendOverlayMessage(Component message) { sendSystemMessage(message, true); }
    public List<Component> receivedMessages() { return receivedMessages; }
    public ServerStatsCounter getStats() { return stats; }
    public void awardStat(Stat<?> stat, int amount) { stats.increment(stat, amount); }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public net.minecraft.sounds.SoundSource getSoundSource() { return net.minecraft.sounds.SoundSource.PLAYERS; }
    public boolean mayInteract(ServerLevel level, net.minecraft.core.BlockPos pos) { return true; }
    /** A player's tick also ticks its food. */
    @Override public void tick() { super.tick(); foodData.tick(this); }
    /** Sprinting on the ground costs 0.1 exhaustion a metre. */
    public void checkMovementStatistics(double dx, double dy, double dz) {
        if (onGround() && isSprinting()) causeFoodExhaustion(0.1F * (float) Math.sqrt(dx * dx + dz * dz));
    }
    public com.mojang.authlib.GameProfile nameAndId() { return getGameProfile(); }
}
