// Stand-in for NeoForge's NetworkRegistry: the payloads the mods register; a client that has them opens their channels, one that lacks a required payload is refused.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class NetworkRegistry {
    private static final List<PayloadRegistrar.Registration<?>> PAYLOADS = new ArrayList<>();

    private NetworkRegistry() {}

    /** Takes the payloads registered on the loader's RegisterPayloadHandlersEvent. */
    public static void setup(RegisterPayloadHandlersEvent event) {
        event.getRegistrars().values().forEach(r -> PAYLOADS.addAll(r.registrations().values()));
    }

    /** A client that has the mods: its connection opens a channel for each play-to-client payload. */
    public static void initializeNeoForgeConnection(Connection connection) {
        for (PayloadRegistrar.Registration<?> p : PAYLOADS) if (p.direction() == PayloadRegistrar.Direction.TO_CLIENT) connection.channels().add(p.type());
    }

    /** A client without NeoForge's negotiation: refused with a reason when the mods register a payload, as none is optional here. */
    public static boolean initializeOtherConnection(ServerConfigurationPacketListenerImpl listener) {
        if (PAYLOADS.isEmpty()) return true;
        listener.disconnect(Component.literal("This server needs the channels " + PAYLOADS.stream().map(p -> p.type().id().toString()).toList()
                + ", which the client lacks"));
        return false;
    }
}
