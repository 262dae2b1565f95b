// Stand-in for Minecraft's StructurePlacement: the shared placement fields, their codec group and the chunk checks.
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public abstract class StructurePlacement {
    private final Vec3i locateOffset;
    private final FrequencyReductionMethod frequencyReductionMethod;
    private final float frequency;
    private final int salt;
    private final Optional<ExclusionZone> exclusionZone;

    protected StructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency, int salt,
            Optional<ExclusionZone> exclusionZone) {
        this.locateOffset = locateOffset;
        this.frequencyReductionMethod = frequencyReductionMethod;
        this.frequency = frequency;
        this.salt = salt;
        this.exclusionZone = exclusionZone;
    }

    protected static <S extends StructurePlacement> Products.P5<RecordCodecBuilder.Mu<S>, Vec3i, FrequencyReductionMethod, Float, Integer,
            Optional<ExclusionZone>> placementCodec(RecordCodecBuilder.Instance<S> i) {
        Codec<Vec3i> vec = Codec.INT.listOf().xmap(l -> new Vec3i(l.get(0), l.get(1), l.get(2)), v -> List.of(v.getX(), v.getY(), v.getZ()));
        Codec<FrequencyReductionMethod> method = Codec.STRING.xmap(s -> FrequencyReductionMethod.valueOf(s.toUpperCase(Locale.ROOT)),
                m -> m.name().toLowerCase(Locale.ROOT));
        // Reads the zone as a bare chunk count with no other set; Minecraft reads an object naming
        // the other set and the count.
        Codec<ExclusionZone> zone = Codec.INT.xmap(n -> new ExclusionZone(null, n), ExclusionZone::chunkCount);
        return i.group(
                vec.optionalFieldOf("locate_offset", new Vec3i(0, 0, 0)).forGetter(StructurePlacement::locateOffset),
                method.optionalFieldOf("frequency_reduction_method", FrequencyReductionMethod.DEFAULT).forGetter(StructurePlacement::frequencyReductionMethod),
                Codec.FLOAT.optionalFieldOf("frequency", 1.0F).forGetter(StructurePlacement::frequency),
                Codec.INT.fieldOf("salt").forGetter(StructurePlacement::salt),
                zone.optionalFieldOf("exclusion_zone").forGetter(StructurePlacement::exclusionZone));
    }

    protected Vec3i locateOffset() { return locateOffset; }

    protected FrequencyReductionMethod frequencyReductionMethod() { return frequencyReductionMethod; }

    protected float frequency() { return frequency; }

    protected int salt() { return salt; }

    protected Optional<ExclusionZone> exclusionZone() { return exclusionZone; }

    public boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // Skips the exclusion-zone check Minecraft also applies against other structure sets.
        return isPlacementChunk(state, chunkX, chunkZ) && applyAdditionalChunkRestrictions(chunkX, chunkZ, state.getLevelSeed());
    }

    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    public boolean applyAdditionalChunkRestrictions(int chunkX, int chunkZ, long levelSeed) {
        if (frequency >= 1.0F) return true;
        // Uses one seeding for every frequency reduction method; Minecraft draws differently per
        // method.
        RandomSource random = RandomSource.create(levelSeed ^ ((long) chunkX * 341873128712L + (long) chunkZ * 132897987541L) ^ salt);
        return random.nextFloat() < frequency;
    }

    public abstract MapCodec<? extends StructurePlacement> codec();

    public enum FrequencyReductionMethod {
        DEFAULT, LEGACY_TYPE_1, LEGACY_TYPE_2, LEGACY_TYPE_3
    }

    public record ExclusionZone(Holder<StructureSet> otherSet, int chunkCount) {
    }
}
