// Stand-in for Minecraft's TypedInstance: an object that is an instance of a registered type.
package net.minecraft.core;

public interface TypedInstance<T> {}
