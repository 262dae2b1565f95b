// Stand-in for Minecraft's WrappedGoal: a goal with its priority in a selector.
package net.minecraft.world.entity.ai.goal;

/**
 * Flags and equality are not forwarded here, so getFlags gives an empty set and one goal added
 * twice stays twice in a selector; Minecraft forwards both to the wrapped goal.
 */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;
    public WrappedGoal(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    public Goal getGoal() { return goal; }
    public int getPriority() { return priority; }
    public boolean isRunning() { return running; }
    @Override public boolean canUse() { return goal.canUse(); }
    @Override public boolean canContinueToUse() { return goal.canContinueToUse(); }
    @Override public void start() { running = true; goal.start(); }
    @Override public void stop() { running = false; goal.stop(); }
    @Override public void tick() { goal.tick(); }
}
