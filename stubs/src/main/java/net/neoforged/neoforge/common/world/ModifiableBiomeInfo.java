// Stand-in for NeoForge's ModifiableBiomeInfo: the parts of a biome that biome modifiers may edit (here its mob spawns).
package net.neoforged.neoforge.common.world;

public class ModifiableBiomeInfo {
    public record BiomeInfo(MobSpawnSettingsBuilder mobSpawnSettings) {
        public static class Builder {
            private final MobSpawnSettingsBuilder mobSpawnSettings = new MobSpawnSettingsBuilder();

            public MobSpawnSettingsBuilder getMobSpawnSettings() { return mobSpawnSettings; }

            public BiomeInfo build() { return new BiomeInfo(mobSpawnSettings); }
        }
    }
}
