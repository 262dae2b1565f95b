// Stand-in for Minecraft's LevelEvent: numeric ids of level events (sounds and particles sent to clients).
package net.minecraft.world.level.block;

public final class LevelEvent {
    private LevelEvent() {}
    public static final int SOUND_EXTINGUISH_FIRE = 1009;
    public static final int PARTICLES_DESTROY_BLOCK = 2001;
}
