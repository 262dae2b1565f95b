// Stand-in for NeoForge's PayloadRegistrar: records payload types with their stream codecs, direction and server-side handlers.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Lacks NeoForge's optional(), so every payload registered here counts as required.
 */
public class PayloadRegistrar {
    public enum Direction { TO_CLIENT, TO_SERVER }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Direction direction, IPayloadHandler<T> handler) {}

    private final String version;
    private final Map<CustomPacketPayload.Type<?>, Registration<?>> registrations = new LinkedHashMap<>();

    public PayloadRegistrar(String version) { this.version = version; }

    public String version() { return version; }
    public Map<CustomPacketPayload.Type<?>, Registration<?>> registrations() { return registrations; }

    private <T extends CustomPacketPayload> PayloadRegistrar add(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Direction direction, IPayloadHandler<T> handler) {
        if (registrations.containsKey(type)) throw new IllegalStateException("Payload " + type.id() + " registered twice");
        registrations.put(type, new Registration<>(type, codec, direction, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        return add(type, codec, Direction.TO_CLIENT, null);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, Direction.TO_CLIENT, handler);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, Direction.TO_SERVER, handler);
    }
}
