// Stand-in for Minecraft's Screen: a title, a size, the font and the child widgets; nothing is drawn.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Font font;
    /**
     * One list here; Minecraft also keeps renderables and narratables.
     */
    protected final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
        this.font = Minecraft.getInstance().font;
    }

    public Component getTitle() { return title; }

    public List<GuiEventListener> children() { return children; }

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() {}

    protected <T extends GuiEventListener> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) { children.remove(widget); }

    public void onClose() { Minecraft.getInstance().gui.setScreen(null); }
}
