// Stand-in for NeoForge's RegisterClientPayloadHandlersEvent: records the client-side handler of each payload type.
package net.neoforged.neoforge.client.network.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class RegisterClientPayloadHandlersEvent extends Event implements IModBusEvent {
    private final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> handlers = new LinkedHashMap<>();

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        if (handlers.putIfAbsent(type, handler) != null) throw new IllegalStateException("Duplicate client handler for " + type.id());
    }

    public Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> getHandlers() { return handlers; }
}
