// Stand-in for Minecraft's TranslatableContents: a translation key, its optional fallback and its arguments (not resolved here).
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.stream.Collectors;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import org.jspecify.annotations.Nullable;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final @Nullable String fallback;
    private final Object[] args;
    public TranslatableContents(String key, @Nullable String fallback, Object[] args) { this.key = key; this.fallback = fallback; this.args = args; }
    public String getKey() { return key; }
    public Object[] getArgs() { return args; }
    /**
     * No language lookup is done here, unlike Minecraft: the text is the fallback or else the key,
     * and with arguments 1 and 2 key k gives "k[1, 2]".
     */
    @Override public String text() {
        if (args.length == 0) return fallback != null ? fallback : key;
        return key + Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).collect(Collectors.joining(", ", "[", "]"));
    }
    @Override public boolean equals(Object o) { return o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args); }
    @Override public int hashCode() { return key.hashCode() * 31 + Arrays.hashCode(args); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
