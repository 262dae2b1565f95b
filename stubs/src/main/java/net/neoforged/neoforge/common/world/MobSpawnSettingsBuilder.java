// Stand-in for NeoForge's MobSpawnSettingsBuilder: the editable spawner lists of a biome, one per mob category.
package net.neoforged.neoforge.common.world;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class MobSpawnSettingsBuilder {
    private final Map<MobCategory, WeightedList.Builder<MobSpawnSettings.SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

    public WeightedList.Builder<MobSpawnSettings.SpawnerData> getSpawner(MobCategory category) {
        return spawners.computeIfAbsent(category, c -> WeightedList.<MobSpawnSettings.SpawnerData>builder());
    }
}
