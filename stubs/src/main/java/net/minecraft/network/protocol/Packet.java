// Stand-in for Minecraft's Packet: a message sent over a connection (kept as a plain object; not encoded).
package net.minecraft.network.protocol;

public interface Packet {}
