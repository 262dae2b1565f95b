// Stand-in for Minecraft's ClientPacketListener: the client connection, reduced to the payload channels the server offers.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener {
    public final Set<CustomPacketPayload.Type<?>> channels = new HashSet<>();

    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return channels.contains(type); }
}
