// Stand-in for Minecraft's ServerConfigurationPacketListenerImpl: a connection in its configuration phase, before the player joins.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/**
 * Holds the login cookie and passes sends and disconnects straight to the Connection; unlike
 * Minecraft's listener, it runs no configuration tasks and never moves the player into play.
 */
public class ServerConfigurationPacketListenerImpl {
    protected final MinecraftServer server;
    protected final Connection connection;
    private final CommonListenerCookie cookie;
    public ServerConfigurationPacketListenerImpl(MinecraftServer server, Connection connection, CommonListenerCookie cookie) { this.server = server; this.connection = connection; this.cookie = cookie; }
    public Connection getConnection() { return connection; }
    public GameProfile getOwner() { return cookie.gameProfile(); }
    public void send(Object packet) { connection.send(packet); }
    public void disconnect(Component reason) { connection.disconnect(reason); }
}
