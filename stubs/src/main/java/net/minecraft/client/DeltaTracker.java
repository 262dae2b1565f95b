// Stand-in for Minecraft's DeltaTracker: the frame timing handed to GUI layers (no timing kept here).
package net.minecraft.client;

public interface DeltaTracker {
}
