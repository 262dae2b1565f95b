// Stand-in for Minecraft's MobEffect: a status effect kind; its ticking is not simulated.
package net.minecraft.world.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final boolean beneficial;
    private final int color;

    private final Tick tick;

    public MobEffect(boolean beneficial, int color) { this(beneficial, color, null); }

    MobEffect(boolean beneficial, int color, Tick tick) {
        this.beneficial = beneficial;
        this.color = color;
        this.tick = tick;
    }

    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) { return tick == null || tick.apply(level, entity, amplifier); }

    @FunctionalInterface
    interface Tick { boolean apply(ServerLevel level, LivingEntity entity, int amplifier); }

    public boolean isBeneficial() { return beneficial; }
    public int getColor() { return color; }
}
