// Stand-in for Minecraft's BlockUtil: finds the largest rectangle of matching blocks around a position on two axes.
package net.minecraft.util;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class BlockUtil {
    private BlockUtil() {}
    /**
     * Greedy here: walks to a negative corner, then grows; Minecraft searches every axis-2 column
     * extent for the largest rectangle.
     */
    public static FoundRectangle getLargestRectangleAround(BlockPos center, Direction.Axis axis1, int max1, Direction.Axis axis2, int max2, Predicate<BlockPos> test) {
        Direction d1 = Direction.fromAxisAndDirection(axis1, Direction.AxisDirection.NEGATIVE), d2 = Direction.fromAxisAndDirection(axis2, Direction.AxisDirection.NEGATIVE);
        BlockPos min = center;
        for (int i = 0; i < max1 && test.test(min.relative(d1)); i++) min = min.relative(d1);
        for (int i = 0; i < max2 && test.test(min.relative(d2)); i++) min = min.relative(d2);
        Direction u1 = d1.getOpposite(), u2 = d2.getOpposite();
        int size1 = 0;
        while (size1 < max1 && test.test(min.relative(u1, size1))) size1++;
        int size2 = 0;
        outer:
        while (size2 < max2) { for (int i = 0; i < size1; i++) if (!test.test(min.relative(u1, i).relative(u2, size2))) break outer; size2++; }
        return new FoundRectangle(min, size1, size2);
    }

    public static class FoundRectangle {
        public final BlockPos minCorner;
        public final int axis1Size, axis2Size;
        public FoundRectangle(BlockPos minCorner, int axis1Size, int axis2Size) { this.minCorner = minCorner; this.axis1Size = axis1Size; this.axis2Size = axis2Size; }
    }
}
