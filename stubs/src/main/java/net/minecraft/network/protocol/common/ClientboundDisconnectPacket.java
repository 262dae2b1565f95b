// Stand-in for Minecraft's ClientboundDisconnectPacket: tells the client why it is disconnected.
package net.minecraft.network.protocol.common;

import net.minecraft.network.chat.Component;

public record ClientboundDisconnectPacket(Component reason) {}
