// Stand-in for NeoForge's CanContinueSleepingEvent: whether a sleeping entity keeps sleeping, given a problem.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public class CanContinueSleepingEvent extends LivingEvent {
    private final Player.BedSleepingProblem problem;
    private boolean mayContinueSleeping;

    public CanContinueSleepingEvent(LivingEntity sleeper, Player.BedSleepingProblem problem) {
        super(sleeper);
        this.problem = problem;
        this.mayContinueSleeping = problem == null;
    }

    public Player.BedSleepingProblem getProblem() { return problem; }
    public boolean mayContinueSleeping() { return mayContinueSleeping; }
    public void setContinueSleeping(boolean sleeping) { this.mayContinueSleeping = sleeping; }
}
