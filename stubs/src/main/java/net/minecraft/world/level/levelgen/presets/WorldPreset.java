// Stand-in for Minecraft's WorldPreset: a named world type; its dimensions are not modelled.
package net.minecraft.world.level.levelgen.presets;

public class WorldPreset {
}
