// Stand-in for Minecraft's ConcentricRingsStructurePlacement: ring distance, spread, count and preferred biomes; ring positions are not computed.
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Optional;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderSet;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class ConcentricRingsStructurePlacement extends StructurePlacement {
    private final int distance;
    private final int spread;
    private final int count;
    private final HolderSet<Biome> preferredBiomes;

    public ConcentricRingsStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency, int salt,
            Optional<ExclusionZone> exclusionZone, int distance, int spread, int count, HolderSet<Biome> preferredBiomes) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone);
        this.distance = distance;
        this.spread = spread;
        this.count = count;
        this.preferredBiomes = preferredBiomes;
    }

    public int distance() { return distance; }

    public int spread() { return spread; }

    public int count() { return count; }

    public HolderSet<Biome> preferredBiomes() { return preferredBiomes; }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) { return false; }

    @Override
    public MapCodec<ConcentricRingsStructurePlacement> codec() { return MapCodec.unit(this); }
}
