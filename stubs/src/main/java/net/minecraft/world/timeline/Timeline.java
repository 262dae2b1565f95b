// Stand-in for Minecraft's Timeline: keyframed environment tracks over a clock's period; not evaluated here.
package net.minecraft.world.timeline;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.modifier.FloatModifier;
import net.minecraft.world.clock.WorldClock;

public final class Timeline {
    private final Holder<WorldClock> clock;
    private final int periodTicks;
    private final List<Track<?>> tracks;

    private Timeline(Holder<WorldClock> clock, int periodTicks, List<Track<?>> tracks) {
        this.clock = clock;
        this.periodTicks = periodTicks;
        this.tracks = tracks;
    }

    public static Builder builder(Holder<WorldClock> clock) { return new Builder(clock); }

    public Holder<WorldClock> clock() { return clock; }
    public int periodTicks() { return periodTicks; }

    public static final class Track<V> {
        final EnvironmentAttribute<V> attribute;
        final FloatModifier modifier;
        final List<Object[]> keyframes = new ArrayList<>();
        Object easing;

        Track(EnvironmentAttribute<V> attribute, FloatModifier modifier) {
            this.attribute = attribute;
            this.modifier = modifier;
        }

        public Track<V> addKeyframe(int tick, V value) { keyframes.add(new Object[]{tick, value}); return this; }
        public Track<V> setEasing(Object easing) { this.easing = easing; return this; }
    }

    public static final class Builder {
        private final Holder<WorldClock> clock;
        private int periodTicks;
        private final List<Track<?>> tracks = new ArrayList<>();

        Builder(Holder<WorldClock> clock) { this.clock = clock; }

        public Builder setPeriodTicks(int ticks) { this.periodTicks = ticks; return this; }

        public <V> Builder addTrack(EnvironmentAttribute<V> attribute, Consumer<Track<V>> body) {
            Track<V> t = new Track<>(attribute, null);
            body.accept(t);
            tracks.add(t);
            return this;
        }

        public Builder addModifierTrack(EnvironmentAttribute<Float> attribute, FloatModifier modifier, Consumer<Track<Float>> body) {
            Track<Float> t = new Track<>(attribute, modifier);
            body.accept(t);
            tracks.add(t);
            return this;
        }

        public Timeline build() { return new Timeline(clock, periodTicks, List.copyOf(tracks)); }
    }
}
