// Stand-in for Minecraft's ARGB: packed colour helpers.
package net.minecraft.util;

import org.joml.Vector3f;

public final class ARGB {
    private ARGB() {}
    public static int red(int c) { return c >> 16 & 0xFF; }
    public static int green(int c) { return c >> 8 & 0xFF; }
    public static int blue(int c) { return c & 0xFF; }
    public static int opaque(int c) { return c | 0xFF000000; }
    public static Vector3f vector3fFromRGB24(int c) { return new Vector3f(red(c) / 255f, green(c) / 255f, blue(c) / 255f); }
}
