// Stand-in for Minecraft's WorldClock: a registered clock kind.
package net.minecraft.world.clock;

public final class WorldClock {}
