// Stand-in for Minecraft's material condition: a test a material rule branches on; not evaluated here.
package net.minecraft.world.level.levelgen.material.condition;

public interface MaterialCondition {
}
