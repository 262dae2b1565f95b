// Stand-in for Minecraft's MoonPhase: the eight moon phases in order, starting at full moon.
package net.minecraft.world.level;

public enum MoonPhase {
    FULL_MOON, WANING_GIBBOUS, THIRD_QUARTER, WANING_CRESCENT, NEW_MOON, WAXING_CRESCENT, FIRST_QUARTER, WAXING_GIBBOUS;

    public static final int COUNT = values().length;

    public int index() { return ordinal(); }
}
