// Stand-in for Minecraft's DamageScaling: whether a damage type scales with difficulty.
package net.minecraft.world.damagesource;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;

public enum DamageScaling {
    NEVER, WHEN_CAUSED_BY_LIVING_NON_PLAYER, ALWAYS;

    public ScalingFunction getScalingFunction() {
        return (source, player, damage, difficulty) -> {
            if (this == NEVER) return damage;
            if (this == WHEN_CAUSED_BY_LIVING_NON_PLAYER && !(source.getEntity() instanceof net.minecraft.world.entity.LivingEntity && !(source.getEntity() instanceof Player))) return damage;
            return switch (difficulty) {
                case PEACEFUL -> 0.0F;
                case EASY -> Math.min(damage / 2.0F + 1.0F, damage);
                case NORMAL -> damage;
                case HARD -> damage * 3.0F / 2.0F;
            };
        };
    }

    @FunctionalInterface
    public interface ScalingFunction {
        float scaleDamage(DamageSource source, Player player, float damage, Difficulty difficulty);
    }
}
