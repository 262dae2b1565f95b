// Stand-in for Minecraft's ClientboundDisconnectPacket: tells the client why it is disconnected.
package net.minecraft.network.protocol.common;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundDisconnectPacket(Component reason) implements Packet {}
