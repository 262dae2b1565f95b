// Stand-in for Minecraft's CardinalLighting: how block faces are shaded by direction in a dimension.
package net.minecraft.world.level;

public final class CardinalLighting {
    private CardinalLighting() {}

    public enum Type { DEFAULT, NETHER }
}
