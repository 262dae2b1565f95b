// Stand-in for Minecraft's VoxelShape: a plain list of boxes in block-local space.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;
    public VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }
    /**
     * Gives the boxes as built; Minecraft's toAabbs derives them from its voxel grid instead.
     */
    public List<AABB> toAabbs() { return boxes; }
    public boolean isEmpty() { return boxes.isEmpty(); }
    public double min(Direction.Axis axis) { return boxes.stream().mapToDouble(b -> b.min(axis)).min().orElse(Double.POSITIVE_INFINITY); }
    public double max(Direction.Axis axis) { return boxes.stream().mapToDouble(b -> b.max(axis)).max().orElse(Double.NEGATIVE_INFINITY); }
    public AABB bounds() { if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape."); AABB b = boxes.get(0); for (AABB o : boxes) b = b.minmax(o); return b; }
}
