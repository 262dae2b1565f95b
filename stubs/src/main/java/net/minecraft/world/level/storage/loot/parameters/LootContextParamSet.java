// Stand-in for Minecraft's loot context parameter set: the named kind of context a loot table is rolled in.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParamSet(String name) {
}
