// Stand-in for Minecraft's SlotDisplayContext: the context a slot display resolves stacks in.
package net.minecraft.world.item.crafting.display;

import java.util.Map;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.level.Level;

public final class SlotDisplayContext {
    private SlotDisplayContext() {}

    public static final String LEVEL = "level";

    public static ContextMap fromLevel(Level level) { return new ContextMap(Map.of(LEVEL, level)); }
}
