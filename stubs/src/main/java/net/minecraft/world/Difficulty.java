// Stand-in for Minecraft's Difficulty: the four difficulty levels.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public int getId() { return ordinal(); }
    public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
    public String getKey() { return getSerializedName(); }
}
