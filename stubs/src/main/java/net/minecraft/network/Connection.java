// Stand-in for Minecraft's Connection: a netty handler that writes packets to its channel (an EmbeddedChannel in tests) as plain objects, with the payload channels it opened.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundDisconnectPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import org.jspecify.annotations.Nullable;

public class Connection extends ChannelInboundHandlerAdapter {
    private final PacketFlow receiving;
    private @Nullable Channel channel;
    private @Nullable Component disconnectReason;
    private final Set<CustomPacketPayload.Type<?>> channels = new HashSet<>();
    public Connection(PacketFlow receiving) { this.receiving = receiving; }
    @Override public void handlerAdded(ChannelHandlerContext ctx) { this.channel = ctx.channel(); }
    @Override public void channelActive(ChannelHandlerContext ctx) { this.channel = ctx.channel(); }
    public @Nullable Channel channel() { return channel; }
    public Set<CustomPacketPayload.Type<?>> channels() { return channels; }
    /**
     * Drops the packet when the channel is closed or unset, where Minecraft queues it.
     */
    public void send(Object packet) { if (channel != null && channel.isOpen()) channel.writeAndFlush(packet); }
    /**
     * Writes a ClientboundDisconnectPacket first, while Minecraft's disconnect only closes the
     * channel and records the reason.
     */
    public void disconnect(Component reason) { send(new ClientboundDisconnectPacket(reason)); disconnectReason = reason; if (channel != null) channel.close(); }
}
