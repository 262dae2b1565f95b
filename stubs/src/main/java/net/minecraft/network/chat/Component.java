// Stand-in for Minecraft's Component: chat text made of contents, a style and sibling components.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText, com.mojang.brigadier.Message {
    ComponentContents getContents();
    Style getStyle();
    List<Component> getSiblings();
    @Override default String getString() { StringBuilder b = new StringBuilder(getContents().text()); for (Component c : getSiblings()) b.append(c.getString()); return b.toString(); }
    default MutableComponent copy() { MutableComponent m = new MutableComponent(getContents()); m.setStyle(getStyle()); getSiblings().forEach(m::append); return m; }
    static MutableComponent literal(String text) { return new MutableComponent(new PlainTextContents(text)); }
    static MutableComponent empty() { return literal(""); }
    static MutableComponent translatable(String key) { return new MutableComponent(new TranslatableContents(key, null, new Object[0])); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(new TranslatableContents(key, null, args)); }
}
