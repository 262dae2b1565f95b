// Stand-in for Minecraft's MutableComponent: a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;
    public MutableComponent(ComponentContents contents) { this.contents = contents; }
    @Override public ComponentContents getContents() { return contents; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }
    public MutableComponent setStyle(Style s) { this.style = s; return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }
    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent withStyle(UnaryOperator<Style> f) { return setStyle(f.apply(style)); }
    public MutableComponent withStyle(Style s) { return setStyle(s); }
    public MutableComponent withStyle(ChatFormatting... formats) { Style s = style; for (ChatFormatting f : formats) s = s.applyFormat(f); return setStyle(s); }
    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }
    @Override public boolean equals(Object o) { return this == o || o instanceof MutableComponent m && m.contents.equals(contents) && m.style.equals(style) && m.siblings.equals(siblings); }
    /**
     * Leaves style out of the hash, unlike Minecraft, though equal components still hash alike.
     */
    @Override public int hashCode() { return contents.hashCode() * 31 + siblings.hashCode(); }
    /**
     * Gives the flattened text, where Minecraft's toString prints contents, style and siblings.
     */
    @Override public String toString() { return getString(); }
}
