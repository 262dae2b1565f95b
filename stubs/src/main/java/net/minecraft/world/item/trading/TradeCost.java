// Stand-in for Minecraft's TradeCost: an item and count a villager trade definition asks for.
package net.minecraft.world.item.trading;

import net.minecraft.world.level.ItemLike;

public record TradeCost(ItemLike item, int count) {}
