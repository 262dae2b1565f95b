/*
 * Registers two structure placement types and supplies the chunk gate that one of them uses. The
 * gated spread works like the vanilla random spread, but a chunk must first pass a gate: either
 * the global village lock is open, or the chunk lies at least the configured temple distance from
 * block (0, 0). The scaled rings multiply their stored ring distance by a config value each time
 * it is read. Both codecs decode the five common placement fields plus four of their own. The
 * static initializer adds them to the deferred register, and register must then attach that
 * register to the mod bus.
 */
package dev.mite.worldgen.structure;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.mite.config.MiteConfig;
import dev.mite.worldgen.village.VillageLock;

import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Custom structure placements: a random spread gated by the village lock
 * or by distance from spawn, and concentric rings with a configurable
 * distance multiplier.
 */
public final class MiteStructures {
    private MiteStructures() {}

    /**
     * Deferred register for placement codecs in the hardscrabble namespace. Static initializers
     * run in textual order, so this field must stay above the static block that registers into it,
     * or that block would see null.
     */
    private static final DeferredRegister<MapCodec<? extends StructurePlacement>> PLACEMENTS =
            DeferredRegister.create(Registries.STRUCTURE_PLACEMENT, "hardscrabble");

    public static final int SPREAD_FACTOR = 2;

    /**
     * Random-spread placement with one extra serialized flag, which chooses the gate a candidate
     * chunk must pass before the vanilla restrictions are checked.
     */
    public static class GatedSpread extends RandomSpreadStructurePlacement {
        /**
         * Merges the five common placement fields from placementCodec with the four spread fields
         * into one nine-field product. One lambda then receives every value in the constructor's
         * parameter order, so reordering either group or the lambda arguments would send values to
         * the wrong parameters.
         */
        public static final MapCodec<GatedSpread> CODEC = RecordCodecBuilder.<GatedSpread>mapCodec(i -> {
            Products.P5<RecordCodecBuilder.Mu<GatedSpread>, Vec3i, FrequencyReductionMethod, Float, Integer,
                    Optional<ExclusionZone>> placement = placementCodec(i);
            // spread_type defaults to linear and village_lock to false, so JSON without these keys
            // decodes as a linear spread gated by distance.
            Products.P4<RecordCodecBuilder.Mu<GatedSpread>, Integer, Integer, RandomSpreadType, Boolean> spread = i.group(
                    Codec.intRange(0, 4096).fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
                    Codec.intRange(0, 4096).fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
                    RandomSpreadType.CODEC.optionalFieldOf("spread_type", RandomSpreadType.LINEAR)
                            .forGetter(RandomSpreadStructurePlacement::spreadType),
                    Codec.BOOL.optionalFieldOf("village_lock", false).forGetter(GatedSpread::villageLock));
            // After decoding, validate rejects any spacing that is not strictly greater than
            // separation: spacing 8 with separation 8 fails with the error, and spacing 32 with
            // separation 8 passes.
            return new Products.P9<>(placement.t1(), placement.t2(), placement.t3(), placement.t4(), placement.t5(),
                    spread.t1(), spread.t2(), spread.t3(), spread.t4())
                    .apply(i, (locateOffset, reductionMethod, frequency, salt, exclusionZone,
                            spacing, separation, spreadType, villageLock) -> new GatedSpread(
                                locateOffset, reductionMethod, frequency, salt, exclusionZone,
                                spacing, separation, spreadType, villageLock));
        })
                .validate(p -> p.spacing() <= p.separation()
                        ? DataResult.error(() -> "Spacing has to be larger than separation")
                        : DataResult.success(p));

        private final boolean villageLock;

        public GatedSpread(Vec3i locateOffset, FrequencyReductionMethod reductionMethod,
                           float frequency, int salt, Optional<ExclusionZone> exclusionZone,
                           int spacing, int separation, RandomSpreadType spreadType,
                           boolean villageLock) {
            super(locateOffset, reductionMethod, frequency, salt, exclusionZone,
                    spacing, separation, spreadType);
            this.villageLock = villageLock;
        }

        public boolean villageLock() {
            return villageLock;
        }

        @Override
        public boolean applyAdditionalChunkRestrictions(int sourceX, int sourceZ, long levelSeed) {
            // Village-locked placements wait for the lock; the rest must be far enough from spawn.
            boolean allowed = villageLock
                    ? VillageLock.open()
                    : MiteStructures.farFromSpawn(sourceX, sourceZ);
            // Because && short-circuits, the superclass restrictions are evaluated only for chunks
            // that have already passed the gate, and a chunk must pass both checks.
            return allowed && super.applyAdditionalChunkRestrictions(sourceX, sourceZ, levelSeed);
        }

        /**
         * Returns the gated codec so that an instance encodes again with its village_lock flag;
         * the raw cast only adapts the parent's declared return type.
         */
        @Override
        public MapCodec<RandomSpreadStructurePlacement> codec() {
            return (MapCodec) CODEC;
        }
    }

    /**
     * Concentric-rings placement whose ring distance is the serialized
     * base distance times the configured stronghold distance multiplier.
     */
    public static class ScaledRings extends ConcentricRingsStructurePlacement {
        /**
         * Uses the same merge as the gated spread. The distance field is read back through
         * baseDistance rather than distance(), so encoding writes the unscaled value and a
         * decode-encode round trip does not compound the multiplier.
         */
        public static final MapCodec<ScaledRings> CODEC = RecordCodecBuilder.mapCodec(i -> {
            Products.P5<RecordCodecBuilder.Mu<ScaledRings>, Vec3i, FrequencyReductionMethod, Float, Integer,
                    Optional<ExclusionZone>> placement = placementCodec(i);
            // Accepted ranges: distance and spread 0 to 1023, count 1 to 4095; a value outside
            // them fails decoding.
            Products.P4<RecordCodecBuilder.Mu<ScaledRings>, Integer, Integer, Integer, HolderSet<Biome>> rings = i.group(
                    Codec.intRange(0, 1023).fieldOf("distance").forGetter(ScaledRings::baseDistance),
                    Codec.intRange(0, 1023).fieldOf("spread").forGetter(ConcentricRingsStructurePlacement::spread),
                    Codec.intRange(1, 4095).fieldOf("count").forGetter(ConcentricRingsStructurePlacement::count),
                    RegistryCodecs.holderSet(Registries.BIOME).fieldOf("preferred_biomes")
                            .forGetter(ConcentricRingsStructurePlacement::preferredBiomes));
            return new Products.P9<>(placement.t1(), placement.t2(), placement.t3(), placement.t4(), placement.t5(),
                    rings.t1(), rings.t2(), rings.t3(), rings.t4())
                    .apply(i, (locateOffset, reductionMethod, frequency, salt, exclusionZone,
                            distance, spread, count, preferredBiomes) -> new ScaledRings(
                                locateOffset, reductionMethod, frequency, salt, exclusionZone,
                                distance, spread, count, preferredBiomes));
        });

        private final int baseDistance;

        public ScaledRings(Vec3i locateOffset, FrequencyReductionMethod reductionMethod,
                           float frequency, int salt, Optional<ExclusionZone> exclusionZone,
                           int distance, int spread, int count,
                           HolderSet<Biome> preferredBiomes) {
            super(locateOffset, reductionMethod, frequency, salt, exclusionZone,
                    distance, spread, count, preferredBiomes);
            this.baseDistance = distance;
        }

        public int baseDistance() {
            return baseDistance;
        }

        /**
         * The multiplier is read from config on every call, so a changed value applies to later
         * calls. For example, a base distance of 32 with a multiplier of 3 yields 96.
         */
        @Override
        public int distance() {
            return baseDistance * MiteConfig.intOrDefault(MiteConfig.STRONGHOLD_DISTANCE_MULTIPLIER);
        }

        @Override
        public MapCodec<ConcentricRingsStructurePlacement> codec() {
            return (MapCodec) CODEC;
        }
    }

    static {
        // Runs when the class is initialized and adds both codecs under the ids gated_spread and
        // scaled_rings, which placement JSON names as its type.
        PLACEMENTS.register("gated_spread", () -> GatedSpread.CODEC);
        PLACEMENTS.register("scaled_rings", () -> ScaledRings.CODEC);
    }

    /**
     * Attaches the deferred register to the mod event bus; without this call, the two entries
     * above are never added to the registry.
     */
    public static void register(IEventBus modBus) {
        PLACEMENTS.register(modBus);
    }

    /**
     * Tests whether the centre block of a chunk lies at least the configured temple minimum
     * distance from block (0, 0). It compares squared distances, so no square root is needed.
     */
    public static boolean farFromSpawn(int chunkX, int chunkZ) {
        // Widening to long before multiplying keeps the coordinate and its square from overflowing
        // int for distant chunks.
        long x = (long) chunkX * 16 + 8;
        long z = (long) chunkZ * 16 + 8;
        long min = MiteConfig.intOrDefault(MiteConfig.TEMPLE_MIN_DISTANCE);
        // Example: chunk (10, 0) has centre (168, 8) and squared distance 28224 + 64 = 28288. With
        // a minimum of 160 the threshold is 25600, so it passes, while chunk (9, 0) at (152, 8)
        // gives 23168 and fails.
        return x * x + z * z >= min * min;
    }
}
