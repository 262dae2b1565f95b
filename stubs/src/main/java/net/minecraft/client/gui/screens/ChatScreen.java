// Stand-in for Minecraft's ChatScreen: the chat input with its initial text.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * No input box here, unlike Minecraft's.
 */
public class ChatScreen extends Screen {
    protected String initial;

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }
}
