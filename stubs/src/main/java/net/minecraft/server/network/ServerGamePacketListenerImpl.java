// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's server-side connection; sends packets to the Connection and handles a few client packets.
package net.minecraft.server.network;

import java.util.Set;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    protected final MinecraftServer server;
    protected final Connection connection;
    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.server = server; this.connection = connection; this.player = player;
        player.connection = this;
    }
    public Connection getConnection() { return connection; }
    public void send(Object packet) { connection.send(packet); }
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return connection.channels().contains(type); }
    public Set<CustomPacketPayload.Type<?>> channels() { return connection.channels(); }
    /**
     * Only a respawn request from a dead player is handled, and it runs at once on the calling
     * thread; Minecraft's handler also answers statistics requests and moves the packet onto the
     * server thread first.
     */
    public void handleClientCommand(ServerboundClientCommandPacket packet) {
        if (packet.getAction() == ServerboundClientCommandPacket.Action.PERFORM_RESPAWN && player.isDeadOrDying()) player = server.getPlayerList().respawn(player, false, net.minecraft.world.entity.Entity.RemovalReason.KILLED);
    }
    /**
     * The player leaves the player list at once here; Minecraft's listener sends a disconnect
     * packet and removes the player later, when the connection reports that it has closed.
     */
    public void disconnect(net.minecraft.network.chat.Component reason) { connection.disconnect(reason); server.getPlayerList().remove(player); }
}
