// Stand-in for Minecraft's Mth: plain math helpers computed for real.
package net.minecraft.util;

/**
 * nextInt here excludes max; Minecraft's Mth.nextInt includes it, so (0, 3) can give 3 there.
 */
public final class Mth {
    /** A random int from min (inclusive) to max (exclusive); min itself when the range is empty. */
    public static int nextInt(RandomSource random, int min, int max) { return min >= max ? min : min + random.nextInt(max - min); }
    public static final float TWO_PI = (float) (Math.PI * 2);
    private Mth() {}
    public static int floor(double v) { return (int) Math.floor(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static long clamp(long v, long lo, long hi) { return Math.min(Math.max(v, lo), hi); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static int square(int v) { return v * v; }
    public static float square(float v) { return v * v; }
    public static double square(double v) { return v * v; }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static float wrapDegrees(float d) { float r = d % 360f; if (r >= 180f) r -= 360f; if (r < -180f) r += 360f; return r; }
    public static double wrapDegrees(double d) { double r = d % 360.0; if (r >= 180.0) r -= 360.0; if (r < -180.0) r += 360.0; return r; }
    public static int murmurHash3Mixer(int h) { h ^= h >>> 16; h *= 0x85ebca6b; h ^= h >>> 13; h *= 0xc2b2ae35; h ^= h >>> 16; return h; }
}
