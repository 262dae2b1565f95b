// Stand-in for Minecraft's Connection: a netty handler that writes packets to its channel (an EmbeddedChannel in tests) as plain objects.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundDisconnectPacket;
import org.jspecify.annotations.Nullable;

public class Connection extends ChannelInboundHandlerAdapter {
    private final PacketFlow receiving;
    private @Nullable Channel channel;
    private @Nullable Component disconnectReason;
    public Connection(PacketFlow receiving) { this.receiving = receiving; }
    @Override public void handlerAdded(ChannelHandlerContext ctx) { this.channel = ctx.channel(); }
    @Override public void channelActive(ChannelHandlerContext ctx) { this.channel = ctx.channel(); }
    public @Nullable Channel channel() { return channel; }
    public void send(Object packet) { if (channel != null && channel.isOpen()) channel.writeAndFlush(packet); }
    public void disconnect(Component reason) { send(new ClientboundDisconnectPacket(reason)); disconnectReason = reason; if (channel != null) channel.close(); }
}
