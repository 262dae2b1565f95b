// Stand-in for Minecraft's SoundType: the sound set of a block (volume and pitch).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType EMPTY = new SoundType(1.0F, 1.0F);
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F);
    public static final SoundType GRAVEL = new SoundType(1.0F, 1.0F);
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F);
    public static final SoundType STONE = new SoundType(1.0F, 1.0F);
    public static final SoundType METAL = new SoundType(1.0F, 1.5F);
    public static final SoundType GLASS = new SoundType(1.0F, 1.0F);
    public static final SoundType WOOL = new SoundType(1.0F, 1.0F);
    public static final SoundType SAND = new SoundType(1.0F, 1.0F);
    public static final SoundType CROP = new SoundType(1.0F, 1.0F);
    public static final SoundType ANVIL = new SoundType(0.3F, 1.0F);
    public static final SoundType IRON = new SoundType(1.0F, 1.0F);
    public static final SoundType DEEPSLATE = new SoundType(1.0F, 1.0F);

    private final float volume, pitch;

    /**
     * Holds only volume and pitch; Minecraft's SoundType also names its break, step, place, hit
     * and fall sounds.
     */
    public SoundType(float volume, float pitch) { this.volume = volume; this.pitch = pitch; }
}
