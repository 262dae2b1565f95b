// Stand-in for Minecraft's Style: colour, bold/italic flags and click/hover events of a chat component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jspecify.annotations.Nullable;

public record Style(@Nullable Integer color, boolean bold, boolean italic, boolean underlined, @Nullable ClickEvent clickEvent, @Nullable HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, false, false, false, null, null);
    public @Nullable Integer getColor() { return color; }
    public Style withColor(int rgb) { return new Style(rgb, bold, italic, underlined, clickEvent, hoverEvent); }
    public Style withColor(ChatFormatting f) { return f.getColor() == null ? this : withColor(f.getColor()); }
    public Style withBold(boolean b) { return new Style(color, b, italic, underlined, clickEvent, hoverEvent); }
    public Style withItalic(boolean b) { return new Style(color, bold, b, underlined, clickEvent, hoverEvent); }
    public Style withUnderlined(boolean b) { return new Style(color, bold, italic, b, clickEvent, hoverEvent); }
    public Style withClickEvent(@Nullable ClickEvent e) { return new Style(color, bold, italic, underlined, e, hoverEvent); }
    public Style withHoverEvent(@Nullable HoverEvent e) { return new Style(color, bold, italic, underlined, clickEvent, e); }
    public Style applyFormat(ChatFormatting f) {
        return switch (f) { case BOLD -> withBold(true); case ITALIC -> withItalic(true); case UNDERLINE -> withUnderlined(true); case RESET -> EMPTY; default -> withColor(f); };
    }
}
