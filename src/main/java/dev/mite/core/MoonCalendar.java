package dev.mite.core;

/**
 * Moon calendar math: days from tick counts and the moon of each day.
 * Blue and blood moons fall on multiples of their periods; their herald
 * moons fall {@link #HERALD_DAYS} days earlier.
 */
public final class MoonCalendar {
    /** Day length in ticks: one in-game day is 20 real minutes at 20 tps. */
    public static final int TICKS_PER_DAY = 24_000;

    /** Days before a blue or blood moon on which its herald moon falls. */
    public static final int HERALD_DAYS = 8;

    private MoonCalendar() {}

    public enum Moon {
        NORMAL,
        BLOOD,
        BLUE,
        /** Herald of the blood moon. */
        HARVEST,
        /** Herald of the blue moon. */
        MOON_DOG
    }

    /** The 1-based day for a tick count. */
    public static long day(long dayTime) {
        // Tick 0 is day 1; negative ticks give day 0 or below via floorDiv.
        return Math.floorDiv(dayTime, TICKS_PER_DAY) + 1;
    }

    /** Ticks into the current day. */
    public static int timeOfDay(long dayTime) {
        return (int) Math.floorMod(dayTime, TICKS_PER_DAY);
    }

    /** The moon for a 1-based day; blue wins over blood, and both over the heralds. */
    public static Moon moon(long day, int bloodMoonDay, int blueMoonDay) {
        if (Math.floorMod(day, blueMoonDay) == 0) return Moon.BLUE;
        if (Math.floorMod(day, bloodMoonDay) == 0) return Moon.BLOOD;
        // A herald is only shown when its day has no blue or blood moon; periods must be non-zero.
        if (Math.floorMod(day + HERALD_DAYS, blueMoonDay) == 0) return Moon.MOON_DOG;
        if (Math.floorMod(day + HERALD_DAYS, bloodMoonDay) == 0) return Moon.HARVEST;
        return Moon.NORMAL;
    }
}
