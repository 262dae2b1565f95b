// Stand-in for Minecraft's NaturalSpawner: natural mob spawning; the spawning cycle is not rebuilt.
package net.minecraft.world.level;

public final class NaturalSpawner {
    private NaturalSpawner() {}
}
