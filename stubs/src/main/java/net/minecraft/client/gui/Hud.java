// Stand-in for Minecraft's Hud: hidden flag, the chat and the height used by right-side layers.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Hud {
    public int leftHeight = 39;
    public int rightHeight = 39;
    private boolean hidden;
    private final ChatComponent chat = new ChatComponent();

    public boolean isHidden() { return hidden; }

    public void toggle() { hidden = !hidden; }

    public ChatComponent getChat() { return chat; }
}
