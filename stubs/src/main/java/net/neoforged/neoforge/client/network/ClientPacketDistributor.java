// Stand-in for NeoForge's ClientPacketDistributor: sending to the server is not rebuilt; sent payloads are kept for inspection.
package net.neoforged.neoforge.client.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    private static final List<CustomPacketPayload> SENT = new ArrayList<>();

    public static synchronized void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        SENT.add(payload);
        SENT.addAll(List.of(payloads));
    }

    public static synchronized List<CustomPacketPayload> sent() { return List.copyOf(SENT); }
}
