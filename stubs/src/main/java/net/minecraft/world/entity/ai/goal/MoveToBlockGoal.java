// Stand-in for Minecraft's MoveToBlockGoal: walk to a block the subclass accepts; the search scans the range plainly.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.LevelReader;

public abstract class MoveToBlockGoal extends Goal {
    protected final PathfinderMob mob;
    public final double speedModifier;
    protected int nextStartTick;
    protected BlockPos blockPos = BlockPos.ZERO;
    private final int searchRange, verticalSearchRange;
    public MoveToBlockGoal(PathfinderMob mob, double speedModifier, int searchRange) { this(mob, speedModifier, searchRange, 1); }
    public MoveToBlockGoal(PathfinderMob mob, double speedModifier, int searchRange, int verticalSearchRange) {
        this.mob = mob; this.speedModifier = speedModifier; this.searchRange = searchRange; this.verticalSearchRange = verticalSearchRange;
        setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }
    @Override public boolean canUse() { return findNearestBlock(); }
    @Override public boolean canContinueToUse() { return isValidTarget(mob.level(), blockPos); }
    protected boolean findNearestBlock() {
        BlockPos origin = mob.blockPosition();
        // The lowest layer goes first, so with vertical range 1 a block two below beats the one
        // underfoot; Minecraft tries dy 0, 1, -1 in turn and skips spots outside the mob's
        // restricted area.
        for (int dy = -verticalSearchRange; dy <= verticalSearchRange; dy++)
            for (int r = 0; r <= searchRange; r++)
                for (int dx = -r; dx <= r; dx++)
                    for (int dz = -r; dz <= r; dz++) {
                        if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                        BlockPos p = origin.offset(dx, dy - 1, dz);
                        if (isValidTarget(mob.level(), p)) { blockPos = p; return true; }
                    }
        return false;
    }
    protected abstract boolean isValidTarget(LevelReader level, BlockPos pos);
}
