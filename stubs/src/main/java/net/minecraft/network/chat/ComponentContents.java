// Stand-in for Minecraft's ComponentContents: what a chat component holds before its siblings (plain text or a translation).
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}
