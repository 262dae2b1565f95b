// Stand-in for Minecraft's Stats: the statistic types the mod names.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
    private Stats() {}
    public static final StatType<Item> ITEM_CRAFTED = new StatType<>("crafted");
    public static final StatType<Item> ITEM_USED = new StatType<>("used");
}
