// Stand-in for Minecraft's grouped dyed item variants (one item per dye colour).
package net.minecraft.world.item;

import java.util.Map;

public record DyedItemGroup(Map<DyeColor, Item> items) {
    public Item white() { return items.get(DyeColor.WHITE); }
    public Item get(DyeColor color) { return items.get(color); }
}
