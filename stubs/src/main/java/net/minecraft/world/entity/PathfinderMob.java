// Stand-in for Minecraft's PathfinderMob: a mob that walks by path; home restriction held plainly.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;

public abstract class PathfinderMob extends Mob {
    private BlockPos restrictCenter = BlockPos.ZERO;
    private int restrictRadius = -1;
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }
    @Override public float getWalkTargetValue(BlockPos pos, LevelReader level) { return 0f; }
}
