// Stand-in for Minecraft's RegistryFriendlyByteBuf: a FriendlyByteBuf that carries the registries and the NeoForge connection type.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;
    private final net.neoforged.neoforge.network.connection.ConnectionType connectionType;
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess, net.neoforged.neoforge.network.connection.ConnectionType connectionType) { super(source); this.registryAccess = registryAccess; this.connectionType = connectionType; }
    public RegistryAccess registryAccess() { return registryAccess; }
}
