// Stand-in for Minecraft's BreakDoorGoal: break a door on allowed difficulties; the door search is not rebuilt.
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;

public class BreakDoorGoal extends DoorInteractGoal {
    private final Predicate<Difficulty> validDifficulties;
    protected int breakTime;
    protected int doorBreakTime = -1;
    public BreakDoorGoal(Mob mob, Predicate<Difficulty> validDifficulties) { super(mob); this.validDifficulties = validDifficulties; }
    public BreakDoorGoal(Mob mob, int doorBreakTime, Predicate<Difficulty> validDifficulties) { this(mob, validDifficulties); this.doorBreakTime = doorBreakTime; }
    protected int getDoorBreakTime() { return Math.max(240, doorBreakTime); }
    protected boolean isValidDifficulty(Difficulty difficulty) { return validDifficulties.test(difficulty); }
    /**
     * Minecraft also requires the mob-griefing game rule and a closed door; this stub checks only
     * the door flag and difficulty.
     */
    @Override public boolean canUse() { return super.canUse() && isValidDifficulty(mob.level().getDifficulty()); }
}
