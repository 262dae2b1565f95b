// Stand-in for Minecraft's DeathScreen: the "you died" screen with its cause of death.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * No buttons, unlike Minecraft's death screen.
 */
public class DeathScreen extends Screen {
    private final Component causeOfDeath;
    private final boolean hardcore;

    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.translatable(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
    }

    public Component getCauseOfDeath() { return causeOfDeath; }

    public boolean isHardcore() { return hardcore; }
}
