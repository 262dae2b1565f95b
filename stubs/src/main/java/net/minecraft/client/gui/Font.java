// Stand-in for Minecraft's Font: fixed-advance text metrics (6 px a character, 9 px a line) and greedy word wrap.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    /**
     * Every code point counts 6 px in this stub. Minecraft's Font adds up each glyph's own
     * advance.
     */
    public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * ADVANCE; }

    public int width(FormattedText text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) { return width(text.text()); }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && width(candidate) > maxWidth) {
                    String done = line.toString();
                    lines.add(() -> done);
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            String last = line.toString();
            lines.add(() -> last);
        }
        return lines;
    }
}
