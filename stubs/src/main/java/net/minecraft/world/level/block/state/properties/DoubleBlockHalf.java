// Stand-in for Minecraft's DoubleBlockHalf: a door's upper or lower block.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf { UPPER, LOWER }
