// Stand-in for NeoForge's FurnaceFuel: how many ticks an item burns as furnace fuel.
package net.neoforged.neoforge.registries.datamaps.builtin;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record FurnaceFuel(int burnTime) {
    /**
     * Takes any int, zero or negative too, and only the object form; NeoForge requires a positive
     * value and also accepts a bare number.
     */
    public static final Codec<FurnaceFuel> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("burn_time").forGetter(FurnaceFuel::burnTime)
    ).apply(i, FurnaceFuel::new));
}
