// Stand-in for NeoForge's BiomeModifiers: the built-in biome modifiers (add or remove features, carvers and spawns) as plain records.
package net.neoforged.neoforge.common.world;

import com.mojang.serialization.MapCodec;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class BiomeModifiers {
    private BiomeModifiers() {}

    public record AddFeaturesBiomeModifier(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, GenerationStep.Decoration step) implements BiomeModifier {
        /**
         * Empty, so nothing is added, unlike NeoForge, which adds the features at this step during
         * ADD.
         */
        @Override public void modify(RegistryAccess registries, Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {}
        /**
         * MapCodec.unit decodes to this same instance and writes no fields, unlike NeoForge's
         * codec, which carries the fields.
         */
        @Override public MapCodec<? extends BiomeModifier> codec() { return MapCodec.unit(this); }
    }

    public record RemoveFeaturesBiomeModifier(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, Set<GenerationStep.Decoration> steps) implements BiomeModifier {
        public static RemoveFeaturesBiomeModifier allSteps(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features) {
            return new RemoveFeaturesBiomeModifier(biomes, features, EnumSet.allOf(GenerationStep.Decoration.class));
        }

        /**
         * Empty here, unlike NeoForge, which removes the features during REMOVE.
         */
        @Override public void modify(RegistryAccess registries, Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {}
        @Override public MapCodec<? extends BiomeModifier> codec() { return MapCodec.unit(this); }
    }

    public record RemoveCarversBiomeModifier(HolderSet<Biome> biomes, HolderSet<WorldCarver<?>> carvers) implements BiomeModifier {
        /**
         * Empty here, unlike NeoForge, which removes the carvers during REMOVE.
         */
        @Override public void modify(RegistryAccess registries, Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {}
        @Override public MapCodec<? extends BiomeModifier> codec() { return MapCodec.unit(this); }
    }

    public record AddSpawnsBiomeModifier(HolderSet<Biome> biomes, List<Weighted<MobSpawnSettings.SpawnerData>> spawners) implements BiomeModifier {
        public static AddSpawnsBiomeModifier singleSpawn(HolderSet<Biome> biomes, Weighted<MobSpawnSettings.SpawnerData> spawner) {
            return new AddSpawnsBiomeModifier(biomes, List.of(spawner));
        }

        @Override
        public void modify(RegistryAccess registries, Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
            if (phase != Phase.ADD || !biomes.contains(biome)) return;
            for (Weighted<MobSpawnSettings.SpawnerData> w : spawners)
                builder.getMobSpawnSettings().getSpawner(w.value().type().getCategory()).add(w.value(), w.weight());
        }

        @Override public MapCodec<? extends BiomeModifier> codec() { return MapCodec.unit(this); }
    }
}
