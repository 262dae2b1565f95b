// Stand-in for Minecraft's SlabType: a slab's placement.
package net.minecraft.world.level.block.state.properties;

public enum SlabType { TOP, BOTTOM, DOUBLE }
