// Stand-in for Minecraft's GuiGraphicsExtractor: records every text, sprite, fill and item it is asked to draw; nothing is drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * The shadow flag is not recorded, so shadowed and plain text give the same record.
 */
public class GuiGraphicsExtractor {
    public record Drawn(String kind, Object what, String text, int x, int y, int width, int height, int color) {}

    public final List<Drawn> drawn = new ArrayList<>();
    private final int guiWidth;
    private final int guiHeight;
    public Component tooltip;
    public int tooltipX;
    public int tooltipY;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /**
     * Fixed at construction; Minecraft's value follows the scaled window size.
     */
    public int guiWidth() { return guiWidth; }

    public int guiHeight() { return guiHeight; }

    public void text(Font font, String text, int x, int y, int color) { text(font, text, x, y, color, true); }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn("text", text, text, x, y, font.width(text), font.lineHeight, color));
    }

    public void text(Font font, Component text, int x, int y, int color) { text(font, text, x, y, color, true); }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn("text", text, text.getString(), x, y, font.width(text), font.lineHeight, color));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn("text", text, text.text(), x, y, font.width(text), font.lineHeight, color));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        drawn.add(new Drawn("sprite", sprite, sprite.toString(), x, y, width, height, -1));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn("fill", null, "", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color));
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        drawn.add(new Drawn("item", stack, "", x, y, 16, 16, -1));
    }

    public void setTooltipForNextFrame(Component tooltip, int x, int y) {
        this.tooltip = tooltip;
        this.tooltipX = x;
        this.tooltipY = y;
    }

    public List<String> texts() { return drawn.stream().filter(d -> d.kind().equals("text")).map(Drawn::text).toList(); }
}
