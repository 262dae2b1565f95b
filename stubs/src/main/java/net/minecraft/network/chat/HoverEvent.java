// Stand-in for Minecraft's HoverEvent: what hovering a chat component shows.
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {}
}
