// Stand-in for Minecraft's Structure: a generated structure kind; generation is not rebuilt.
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
