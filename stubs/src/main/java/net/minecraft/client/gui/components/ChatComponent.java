// Stand-in for Minecraft's ChatComponent: the chat lines shown and the sent-message history.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public final List<Component> messages = new ArrayList<>();
    public final List<String> sentHistory = new ArrayList<>();

    public void addMessage(Component message) { messages.add(message); }

    public void clearMessages(boolean clearSentHistory) {
        messages.clear();
        if (clearSentHistory) sentHistory.clear();
    }
}
