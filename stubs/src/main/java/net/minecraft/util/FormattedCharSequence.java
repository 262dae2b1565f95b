// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of styled text (no glyph data here).
package net.minecraft.util;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";
    String text();
}
