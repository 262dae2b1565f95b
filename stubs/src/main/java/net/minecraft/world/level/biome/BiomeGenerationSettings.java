// Stand-in for Minecraft's BiomeGenerationSettings: a biome's placed features per step and its carvers.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    public static final BiomeGenerationSettings EMPTY = new BiomeGenerationSettings(HolderSet.direct(List.of()), List.of());

    private final HolderSet<WorldCarver<?>> carvers;
    private final List<HolderSet<PlacedFeature>> features;

    BiomeGenerationSettings(HolderSet<WorldCarver<?>> carvers, List<HolderSet<PlacedFeature>> features) {
        this.carvers = carvers; this.features = features;
    }

    public Iterable<Holder<WorldCarver<?>>> getCarvers() { return carvers; }
    public List<HolderSet<PlacedFeature>> features() { return features; }
    public boolean hasFeature(PlacedFeature feature) {
        for (HolderSet<PlacedFeature> step : features) for (Holder<PlacedFeature> h : step) if (h.value() == feature) return true;
        return false;
    }

    public static class PlainBuilder {
        protected final List<Holder<WorldCarver<?>>> carvers = new ArrayList<>();
        protected final List<List<Holder<PlacedFeature>>> features = new ArrayList<>();

        public PlainBuilder addFeature(GenerationStep.Decoration step, Holder<PlacedFeature> feature) {
            int i = step.ordinal();
            while (features.size() <= i) features.add(new ArrayList<>());
            features.get(i).add(feature);
            return this;
        }
        public PlainBuilder addCarver(Holder<WorldCarver<?>> carver) { carvers.add(carver); return this; }
        public BiomeGenerationSettings build() {
            List<HolderSet<PlacedFeature>> out = new ArrayList<>();
            for (List<Holder<PlacedFeature>> step : features) out.add(HolderSet.direct(step));
            return new BiomeGenerationSettings(HolderSet.direct(carvers), out);
        }
    }

    public static class Builder extends PlainBuilder {
        private final HolderGetter<PlacedFeature> placedFeatures;
        private final HolderGetter<WorldCarver<?>> worldCarvers;

        public Builder(HolderGetter<PlacedFeature> placedFeatures, HolderGetter<WorldCarver<?>> worldCarvers) {
            this.placedFeatures = placedFeatures; this.worldCarvers = worldCarvers;
        }
        public Builder addFeature(GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {
            addFeature(step, placedFeatures.getOrThrow(feature));
            return this;
        }
        @Override public Builder addFeature(GenerationStep.Decoration step, Holder<PlacedFeature> feature) { super.addFeature(step, feature); return this; }
        public Builder addCarver(ResourceKey<WorldCarver<?>> carver) { addCarver(worldCarvers.getOrThrow(carver)); return this; }
    }
}
