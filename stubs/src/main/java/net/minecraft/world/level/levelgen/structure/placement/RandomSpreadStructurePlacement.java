// Stand-in for Minecraft's RandomSpreadStructurePlacement: one candidate chunk per spacing-sized region.
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Optional;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;
    private final int separation;
    private final RandomSpreadType spreadType;

    public RandomSpreadStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency, int salt,
            Optional<ExclusionZone> exclusionZone, int spacing, int separation, RandomSpreadType spreadType) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone);
        this.spacing = spacing;
        this.separation = separation;
        this.spreadType = spreadType;
    }

    public int spacing() { return spacing; }

    public int separation() { return separation; }

    public RandomSpreadType spreadType() { return spreadType; }

    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int regionX = Math.floorDiv(chunkX, spacing);
        int regionZ = Math.floorDiv(chunkZ, spacing);
        RandomSource random = RandomSource.create((long) regionX * 341873128712L + (long) regionZ * 132897987541L + seed + salt());
        int limit = Math.max(1, spacing - separation);
        return new ChunkPos(regionX * spacing + spreadType.evaluate(random, limit), regionZ * spacing + spreadType.evaluate(random, limit));
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        ChunkPos p = getPotentialStructureChunk(state.getLevelSeed(), chunkX, chunkZ);
        return p.x() == chunkX && p.z() == chunkZ;
    }

    /**
     * Decoding ignores the JSON and returns this same instance, unlike Minecraft's codec, which
     * reads each field.
     */
    @Override
    public MapCodec<RandomSpreadStructurePlacement> codec() { return MapCodec.unit(this); }
}
