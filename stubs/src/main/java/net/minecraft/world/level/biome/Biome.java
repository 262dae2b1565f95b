// Stand-in for Minecraft's Biome: climate (precipitation, temperature, downfall), effects, mob spawns, generation settings and attributes.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeMap;

public final class Biome {
    public static final com.mojang.serialization.Codec<net.minecraft.core.HolderSet<Biome>> LIST_CODEC =
            net.minecraft.core.registries.codec.RegistryCodecs.holderSet(net.minecraft.core.registries.Registries.BIOME);

    private final boolean hasPrecipitation;
    private final float temperature;
    private final float downfall;
    private final BiomeSpecialEffects specialEffects;
    private final MobSpawnSettings mobSettings;
    private final BiomeGenerationSettings generationSettings;
    private final EnvironmentAttributeMap attributes;

    Biome(boolean hasPrecipitation, float temperature, float downfall, BiomeSpecialEffects specialEffects,
          MobSpawnSettings mobSettings, BiomeGenerationSettings generationSettings, EnvironmentAttributeMap attributes) {
        this.hasPrecipitation = hasPrecipitation; this.temperature = temperature; this.downfall = downfall;
        this.specialEffects = specialEffects; this.mobSettings = mobSettings; this.generationSettings = generationSettings;
        this.attributes = attributes;
    }

    public boolean hasPrecipitation() { return hasPrecipitation; }
    public MobSpawnSettings getMobSettings() { return mobSettings; }
    public BiomeGenerationSettings getGenerationSettings() { return generationSettings; }
    public EnvironmentAttributeMap getAttributes() { return attributes; }
    public EnvironmentAttributeMap getModifiedEnvironmentAttributes() { return attributes; }

    public float getHeightAdjustedTemperature(BlockPos pos, int seaLevel) {
        int above = pos.getY() - (seaLevel + 17);
        // Vanilla also adds a temperature noise term, times eight, to the height, but here height
        // alone counts: 20 blocks above seaLevel + 17 turns 0.8 into 0.8 - 20 * 0.05 / 40 = 0.775.
        return above > 0 ? temperature - above * 0.05F / 40.0F : temperature;
    }
    public boolean coldEnoughToSnow(BlockPos pos, int seaLevel) { return getHeightAdjustedTemperature(pos, seaLevel) < 0.15F; }
    public Precipitation getPrecipitationAt(BlockPos pos, int seaLevel) {
        if (!hasPrecipitation) return Precipitation.NONE;
        return coldEnoughToSnow(pos, seaLevel) ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public enum Precipitation { NONE, RAIN, SNOW }

    public static class BiomeBuilder {
        private boolean hasPrecipitation = true;
        private float temperature = 0.8F;
        private float downfall = 0.4F;
        private BiomeSpecialEffects specialEffects = new BiomeSpecialEffects.Builder().build();
        private MobSpawnSettings mobSettings = MobSpawnSettings.EMPTY;
        private BiomeGenerationSettings generationSettings = BiomeGenerationSettings.EMPTY;
        private final EnvironmentAttributeMap.Builder attributes = EnvironmentAttributeMap.builder();

        public BiomeBuilder hasPrecipitation(boolean value) { this.hasPrecipitation = value; return this; }
        public BiomeBuilder temperature(float value) { this.temperature = value; return this; }
        public BiomeBuilder downfall(float value) { this.downfall = value; return this; }
        public BiomeBuilder specialEffects(BiomeSpecialEffects value) { this.specialEffects = value; return this; }
        public BiomeBuilder mobSpawnSettings(MobSpawnSettings value) { this.mobSettings = value; return this; }
        public BiomeBuilder generationSettings(BiomeGenerationSettings value) { this.generationSettings = value; return this; }
        public <V> BiomeBuilder setAttribute(EnvironmentAttribute<V> attribute, V value) { attributes.set(attribute, value); return this; }
        public Biome build() {
            return new Biome(hasPrecipitation, temperature, downfall, specialEffects, mobSettings, generationSettings, attributes.build());
        }
    }
}
