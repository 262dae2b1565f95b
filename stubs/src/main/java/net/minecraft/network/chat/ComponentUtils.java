// Stand-in for Minecraft's ComponentUtils: chat component helpers.
package net.minecraft.network.chat;

public final class ComponentUtils {
    private ComponentUtils() {}
    public static MutableComponent wrapInSquareBrackets(Component c) { return Component.translatable("chat.square_brackets", c); }
}
