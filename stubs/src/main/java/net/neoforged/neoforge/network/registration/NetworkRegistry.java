// Stand-in for NeoForge's NetworkRegistry: no channel negotiation happens here, so a connection without NeoForge channels is refused.
package net.neoforged.neoforge.network.registration;

import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

public final class NetworkRegistry {
    private NetworkRegistry() {}

    public static boolean initializeOtherConnection(ServerConfigurationPacketListenerImpl listener) {
        return false;
    }
}
