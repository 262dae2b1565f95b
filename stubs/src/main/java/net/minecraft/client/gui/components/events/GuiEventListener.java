// Stand-in for Minecraft's GuiEventListener: anything a screen keeps as a child (widgets); no input handling here.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
