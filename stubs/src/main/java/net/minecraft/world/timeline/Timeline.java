// Stand-in for Minecraft's Timeline: keyframed environment tracks over a clock's period, read at the clock's ticks.
package net.minecraft.world.timeline;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.util.EasingType;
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

    /** The attributes that this timeline's tracks set. */
    public List<EnvironmentAttribute<?>> attributes() { return tracks.stream().<EnvironmentAttribute<?>>map(t -> t.attribute).distinct().toList(); }

    /** The attribute's value at the clock's {@code ticks}: each of its tracks in turn, over the value from the layers below. */
    @SuppressWarnings("unchecked")
    public <V> V apply(EnvironmentAttribute<V> attribute, V below, long ticks) {
        int t = periodTicks > 0 ? (int) Math.floorMod(ticks, (long) periodTicks) : (int) ticks;
        V value = below;
        for (Track<?> track : tracks) if (track.attribute == attribute) value = ((Track<V>) track).apply(value, t, periodTicks);
        return value;
    }

    public static final class Track<V> {
        final EnvironmentAttribute<V> attribute;
        final FloatModifier modifier;
        final List<Object[]> keyframes = new ArrayList<>();
        EasingType easing;

        Track(EnvironmentAttribute<V> attribute, FloatModifier modifier) {
            this.attribute = attribute;
            this.modifier = modifier;
        }

        public Track<V> addKeyframe(int tick, V value) { keyframes.add(new Object[]{tick, value}); return this; }
        public Track<V> setEasing(EasingType easing) { this.easing = easing; return this; }

        /** The keyframe value at {@code t} (between two keyframes by the easing, linear unless set; a value that is not a
         *  float holds the earlier one), as is for a value track, else applied to {@code below} by the modifier. */
        @SuppressWarnings("unchecked")
        V apply(V below, int t, int period) {
            if (keyframes.isEmpty()) return below;
            List<Object[]> keys = keyframes.stream().sorted(Comparator.comparingInt(k -> (Integer) k[0])).toList();
            int i = 0;
            while (i < keys.size() && (Integer) keys.get(i)[0] <= t) i++;
            // Before the first keyframe the track runs on from the last one of the period before, past the last to the first.
            Object[] before = keys.get(Math.floorMod(i - 1, keys.size())), after = keys.get(i % keys.size());
            int from = (Integer) before[0] - (i == 0 ? period : 0), to = (Integer) after[0] + (i == keys.size() ? period : 0);
            Object value = before[1];
            if (value instanceof Float a && after[1] instanceof Float b && to > from) {
                float eased = (easing != null ? easing : EasingType.LINEAR).apply((float) (t - from) / (to - from));
                value = a + (b - a) * eased;
            }
            return modifier == null ? (V) value : (V) (Float) modifier.apply((Float) below, (Float) value);
        }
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
