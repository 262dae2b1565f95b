// Stand-in for Minecraft's Gui: the in-game HUD, the open screen and the toasts.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    private final ToastManager toastManager = new ToastManager();
    private Screen screen;
    /**
     * Fixed size, whereas Minecraft's scaled GUI size follows the window.
     */
    public int guiWidth = 427;
    public int guiHeight = 240;

    public Screen screen() { return screen; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(guiWidth, guiHeight);
    }

    public ToastManager toastManager() { return toastManager; }
}
