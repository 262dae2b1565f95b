// Stand-in for Minecraft's WorldBorder: a square border with a centre and a side length; clamps and tests positions.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class WorldBorder {
    private double centerX, centerZ;
    private double size = 5.9999968E7;

    public double getSize() { return size; }
    public void setSize(double size) { this.size = size; }
    /**
     * Not clamped here, unlike Minecraft, which keeps the edges within the absolute maximum world
     * size.
     */
    public double getMinX() { return centerX - size / 2.0; }
    public double getMaxX() { return centerX + size / 2.0; }
    public double getMinZ() { return centerZ - size / 2.0; }
    public double getMaxZ() { return centerZ + size / 2.0; }
    public boolean isWithinBounds(double x, double z) { return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ(); }
    public boolean isWithinBounds(BlockPos pos) { return isWithinBounds(pos.getX(), pos.getZ()); }
    public boolean isWithinBounds(Vec3 pos) { return isWithinBounds(pos.x, pos.z); }
    public BlockPos clampToBounds(double x, double y, double z) {
        double cx = Math.max(getMinX(), Math.min(getMaxX() - 1.0, x));
        double cz = Math.max(getMinZ(), Math.min(getMaxZ() - 1.0, z));
        return BlockPos.containing(cx, y, cz);
    }
    public BlockPos clampToBounds(BlockPos pos) { return clampToBounds(pos.getX(), pos.getY(), pos.getZ()); }
    public BlockPos clampToBounds(Vec3 pos) { return clampToBounds(pos.x, pos.y, pos.z); }
}
