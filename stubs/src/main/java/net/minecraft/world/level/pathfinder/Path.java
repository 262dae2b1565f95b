// Stand-in for Minecraft's Path: a list of nodes from a start to a target; pathfinding is not rebuilt.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<BlockPos> nodes, BlockPos target, boolean reached) { this.nodes = List.copyOf(nodes); this.target = target; this.reached = reached; }

    public BlockPos getTarget() { return target; }
    public boolean canReach() { return reached; }
    public int getNodeCount() { return nodes.size(); }
    public int getNextNodeIndex() { return nextNodeIndex; }
    public void setNextNodeIndex(int index) { nextNodeIndex = index; }
    public boolean isDone() { return nextNodeIndex >= nodes.size(); }
    public net.minecraft.world.phys.Vec3 getEntityPosAtNode(net.minecraft.world.entity.Entity entity, int index) {
        BlockPos p = nodes.get(index);
        double half = (int) (entity.getBbWidth() + 1.0F) * 0.5;
        return new net.minecraft.world.phys.Vec3(p.getX() + half, p.getY(), p.getZ() + half);
    }
}
