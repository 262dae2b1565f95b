// Stand-in for Minecraft's EntityDataSerializer: the value kind of a synched entity data slot.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {}
