// Stand-in for Minecraft's GoalSelector: the prioritized set of a mob's goals; not ticked here.
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }
    public void removeGoal(Goal goal) { availableGoals.removeIf(w -> { if (w.getGoal() == goal && w.isRunning()) w.stop(); return w.getGoal() == goal; }); }
    public void removeAllGoals(Predicate<Goal> filter) { availableGoals.removeIf(w -> { boolean m = filter.test(w.getGoal()); if (m && w.isRunning()) w.stop(); return m; }); }
    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }
}
