// Stand-in for Minecraft's ChunkPos: a chunk column's x/z, with block-coordinate helpers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public ChunkPos(BlockPos pos) { this(pos.getX() >> 4, pos.getZ() >> 4); }

    public static long asLong(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
    public long toLong() { return asLong(x, z); }
    public static ChunkPos containing(BlockPos pos) { return new ChunkPos(pos); }
    public int getMinBlockX() { return x << 4; }
    public int getMinBlockZ() { return z << 4; }
    public int getMiddleBlockX() { return (x << 4) + 8; }
    public int getMiddleBlockZ() { return (z << 4) + 8; }
    public int getBlockX(int offset) { return (x << 4) + offset; }
    public int getBlockZ(int offset) { return (z << 4) + offset; }
    public BlockPos getBlockAt(int x, int y, int z) { return new BlockPos(getBlockX(x), y, getBlockZ(z)); }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
