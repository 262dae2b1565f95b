// Stand-in for NeoForge's PacketDistributor: sending to a client is not rebuilt; sent payloads are kept per player for inspection.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {}

    private static final Map<ServerPlayer, List<CustomPacketPayload>> SENT = new WeakHashMap<>();

    /**
     * Records payloads only; NeoForge sends them to the client.
     */
    public static synchronized void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> list = SENT.computeIfAbsent(player, p -> new ArrayList<>());
        list.add(payload);
        list.addAll(List.of(payloads));
    }

    public static synchronized List<CustomPacketPayload> sentTo(ServerPlayer player) {
        return List.copyOf(SENT.getOrDefault(player, List.of()));
    }
}
