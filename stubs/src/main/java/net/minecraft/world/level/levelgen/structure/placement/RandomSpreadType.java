// Stand-in for Minecraft's RandomSpreadType: how a random-spread offset is drawn within its region.
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Locale;

import com.mojang.serialization.Codec;

import net.minecraft.util.RandomSource;

public enum RandomSpreadType {
    LINEAR, TRIANGULAR;

    /**
     * Unknown names throw here; Minecraft's codec returns an error.
     */
    public static final Codec<RandomSpreadType> CODEC = Codec.STRING.xmap(s -> valueOf(s.toUpperCase(Locale.ROOT)), t -> t.name().toLowerCase(Locale.ROOT));

    public int evaluate(RandomSource random, int limit) {
        return this == LINEAR ? random.nextInt(limit) : (random.nextInt(limit) + random.nextInt(limit)) / 2;
    }
}
