// Stand-in for Minecraft's PathNavigation: holds the current path and speed; pathfinding is not rebuilt, so no path is found.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;
    private boolean canOpenDoors;
    public PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }
    public Path getPath() { return path; }
    /**
     * No path is ever built here, so each moveTo stores null and returns false and isDone stays
     * true; Minecraft runs a path search.
     */
    public Path createPath(BlockPos pos, int accuracy) { return null; }
    public Path createPath(Entity entity, int accuracy) { return null; }
    public boolean moveTo(double x, double y, double z, double speed) { return moveTo(createPath(BlockPos.containing(x, y, z), 1), speed); }
    public boolean moveTo(Entity entity, double speed) { return moveTo(createPath(entity, 1), speed); }
    public boolean moveTo(Path path, double speed) { this.path = path; this.speedModifier = speed; return path != null; }
    public boolean isDone() { return path == null || path.isDone(); }
    public void stop() { path = null; }
    /**
     * Any non-air block below counts in this stub; Minecraft needs a full solid block.
     */
    public boolean isStableDestination(BlockPos pos) { return !level.getBlockState(pos.below()).isAir(); }
    public void setCanOpenDoors(boolean v) { canOpenDoors = v; }
}
