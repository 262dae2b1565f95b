// Stand-in for Minecraft's FloatModifier: how a timeline track combines with a float setting.
package net.minecraft.world.attribute.modifier;

public enum FloatModifier { OVERRIDE, ADD, MULTIPLY, MINIMUM, MAXIMUM }
