// Stand-in for Minecraft's MobEffect: a status effect kind, what it does on its ticks and how often.
package net.minecraft.world.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final boolean beneficial;
    private final int color;

    private final Tick tick;
    /** Ticks between two of its ticks at amplifier 0; each amplifier level halves it. */
    int interval = 1;

    public MobEffect(boolean beneficial, int color) { this(beneficial, color, null); }

    MobEffect(boolean beneficial, int color, Tick tick) {
        this.beneficial = beneficial;
        this.color = color;
        this.tick = tick;
    }

    /** Whether the effect acts on this tick of its remaining duration: every interval ticks, at least every tick. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        int every = interval >> amplifier;
        return every <= 1 || duration % every == 0;
    }
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) { return tick == null || tick.apply(level, entity, amplifier); }

    @FunctionalInterface
    interface Tick { boolean apply(ServerLevel level, LivingEntity entity, int amplifier); }

    public boolean isBeneficial() { return beneficial; }
    public int getColor() { return color; }
}
