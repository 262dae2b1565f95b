// Stand-in for Minecraft's InBedChatScreen: chat while in bed, whose init adds the leave-bed button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class InBedChatScreen extends ChatScreen {
    public InBedChatScreen() {
        super("");
    }

    @Override
    protected void init() {
        // Only closes, unlike Minecraft, which also wakes the player.
        addRenderableWidget(Button.builder(Component.translatable("multiplayer.stopSleeping"), b -> onClose())
                .bounds(width / 2 - 100, height - 40, 200, 20).build());
    }
}
