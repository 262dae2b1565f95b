// Stand-in for Minecraft's Direction: the six block faces with their axis, step vector and horizontal index.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.stream.Stream;
import net.minecraft.util.StringRepresentable;

/**
 * The six faces with step vector, axis and horizontal index, plus turn and lookup helpers.
 */
public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, -1, Axis.Y, AxisDirection.NEGATIVE), UP(0, 1, 0, -1, Axis.Y, AxisDirection.POSITIVE),
    NORTH(0, 0, -1, 2, Axis.Z, AxisDirection.NEGATIVE), SOUTH(0, 0, 1, 0, Axis.Z, AxisDirection.POSITIVE),
    WEST(-1, 0, 0, 1, Axis.X, AxisDirection.NEGATIVE), EAST(1, 0, 0, 3, Axis.X, AxisDirection.POSITIVE);

    private final int sx, sy, sz, data2d;
    private final Axis axis;
    private final AxisDirection axisDirection;
    Direction(int sx, int sy, int sz, int data2d, Axis axis, AxisDirection ad) { this.sx = sx; this.sy = sy; this.sz = sz; this.data2d = data2d; this.axis = axis; this.axisDirection = ad; }
    public int getStepX() { return sx; }
    public int getStepY() { return sy; }
    public int getStepZ() { return sz; }
    public Axis getAxis() { return axis; }
    public int get2DDataValue() { return data2d; }
    public Direction getOpposite() { return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; }; }
    public Direction getClockWise() { return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> this; }; }
    public Direction getCounterClockWise() { return switch (this) { case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH; default -> this; }; }
    public float toYRot() { return (data2d & 3) * 90f; }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    @Override public String getSerializedName() { return getName(); }
    /**
     * Negative values wrap with floorMod, so -1 gives EAST, where Minecraft takes the absolute
     * remainder and gives WEST.
     */
    public static Direction from2DDataValue(int v) { int i = Math.floorMod(v, 4); for (Direction d : values()) if (d.data2d == i) return d; return NORTH; }
    public static Direction fromAxisAndDirection(Axis axis, AxisDirection ad) { for (Direction d : values()) if (d.axis == axis && d.axisDirection == ad) return d; throw new IllegalArgumentException(); }
    /**
     * A zero vector gives DOWN, the first face to beat negative infinity, where Minecraft starts
     * from a tiny positive value and returns NORTH.
     */
    public static Direction getApproximateNearest(double x, double y, double z) {
        Direction best = NORTH; double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) { double dot = x * d.sx + y * d.sy + z * d.sz; if (dot > bestDot) { bestDot = dot; best = d; } }
        return best;
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;
        @Override public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    public enum AxisDirection { POSITIVE, NEGATIVE; public int getStep() { return this == POSITIVE ? 1 : -1; } }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
        private final Direction[] faces;
        Plane(Direction... faces) { this.faces = faces; }
        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
        public Stream<Direction> stream() { return Arrays.stream(faces); }
    }
}
