// Stand-in for Minecraft's CreateWorldScreen: the Create World screen and its choices.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final WorldCreationUiState uiState;

    public CreateWorldScreen(WorldCreationUiState uiState) {
        super(Component.translatable("selectWorld.create"));
        this.uiState = uiState;
    }

    public WorldCreationUiState getUiState() { return uiState; }
}
