// Stand-in for NeoForge's IPayloadHandler: handles one received payload in its context.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
