// Stand-in for Minecraft's MobSpawnSettings: weighted spawn entries per mob category.
package net.minecraft.world.level.biome;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.util.random.WeightedList;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    public static final MobSpawnSettings EMPTY = new Builder().build();

    private final Map<MobCategory, WeightedList<SpawnerData>> spawners;

    MobSpawnSettings(Map<MobCategory, WeightedList<SpawnerData>> spawners) { this.spawners = spawners; }

    public WeightedList<SpawnerData> getMobs(MobCategory category) { return spawners.getOrDefault(category, WeightedList.of()); }
    public WeightedList<SpawnerData> getMobsToSpawn(MobCategory category) { return getMobs(category); }

    public record SpawnerData(EntityType<?> type, UniformInt group) {
        public SpawnerData(EntityType<?> type, int min, int max) { this(type, UniformInt.of(min, max)); }
        public int minCount() { return group.getMinValue(); }
        public int maxCount() { return group.getMaxValue(); }
    }

    public static class Builder {
        private final Map<MobCategory, WeightedList.Builder<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

        public Builder addSpawn(MobCategory category, int weight, SpawnerData data) {
            spawners.computeIfAbsent(category, c -> WeightedList.builder()).add(data, weight);
            return this;
        }
        public Builder addSpawn(EntityType<?> type, int weight, int min, int max) {
            return addSpawn(type.getCategory(), weight, new SpawnerData(type, min, max));
        }
        public MobSpawnSettings build() {
            Map<MobCategory, WeightedList<SpawnerData>> out = new EnumMap<>(MobCategory.class);
            spawners.forEach((c, b) -> out.put(c, b.build()));
            return new MobSpawnSettings(out);
        }
    }
}
