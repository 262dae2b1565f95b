// Stand-in for Minecraft's loot context parameter: a typed, named key of a loot context.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {
}
