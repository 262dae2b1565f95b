// Stand-in for Minecraft's TargetingConditions: range, combat and selector checks between two entities.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    private final boolean combat;
    private double range = -1;
    private boolean checkLineOfSight = true;
    private Selector selector;
    private TargetingConditions(boolean combat) { this.combat = combat; }
    public static TargetingConditions forCombat() { return new TargetingConditions(true); }
    public TargetingConditions range(double range) { this.range = range; return this; }
    public TargetingConditions selector(Selector selector) { this.selector = selector; return this; }
    public boolean test(ServerLevel level, LivingEntity targeter, LivingEntity target) {
        if (targeter == target || !target.isAlive() || target.isSpectator()) return false;
        if (selector != null && !selector.test(target, level)) return false;
        if (combat && (target.isInvulnerable() || target instanceof net.minecraft.world.entity.player.Player p && p.isCreative()
                || (targeter != null && !targeter.canAttack(target)))) return false;
        // Plain distance here; Minecraft scales the range by the target's visibility and then,
        // unless told not to, needs line of sight, which this stub never checks.
        if (targeter != null && range > 0 && targeter.distanceToSqr(target) > range * range) return false;
        return true;
    }
    @FunctionalInterface
    public interface Selector { boolean test(LivingEntity target, ServerLevel level); }
}
