/*
 * A biome modifier, read from data through its codec, that rewrites the spawn weight of one entity
 * type in a chosen set of biomes. During the MODIFY phase it walks every mob category's spawner
 * list in a matching biome. It lifts out that type's entries and puts each back with the
 * configured weight, keeping each entry's own spawn data. Types with no existing entry in a biome
 * gain none.
 */
package dev.mite.entity.mob;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

// a data-driven biome modifier that sets the spawn weight of one entity type in a set of biomes
public record SpawnWeightModifier(HolderSet<Biome> biomes, EntityType<?> entityType, int weight) implements BiomeModifier {
    /**
     * weight must lie between 1 and 1000 or decoding fails; the entity type is read by its
     * registry name.
     */
    public static final MapCodec<SpawnWeightModifier> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Biome.LIST_CODEC.fieldOf("biomes").forGetter(SpawnWeightModifier::biomes),
            BuiltInRegistries.ENTITY_TYPE.byNameCodec().fieldOf("entity_type").forGetter(SpawnWeightModifier::entityType),
            Codec.intRange(1, 1000).fieldOf("weight").forGetter(SpawnWeightModifier::weight)
    ).apply(i, SpawnWeightModifier::new));

    @Override
    public void modify(RegistryAccess registries, Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // other phases and unlisted biomes return untouched, so the change is applied once per
        // matching biome.
        if (phase != Phase.MODIFY || !this.biomes.contains(biome)) {
            return;
        }

        // every category is searched because the type's category is not assumed.
        for (MobCategory category : MobCategory.values()) {
            WeightedList.Builder<MobSpawnSettings.SpawnerData> spawner = builder.getMobSpawnSettings().getSpawner(category);
            if (spawner == null) {
                continue;
            }

            // drop the type's entries and re-add them with the configured weight
            List<Weighted<MobSpawnSettings.SpawnerData>> existing = spawner.getList().stream()
                    .filter(w -> w.value().type() == this.entityType)
                    .toList();
            // the matching entries were copied into a list first, because removeIf would otherwise
            // discard the spawn data needed to re-add them.
            spawner.removeIf(w -> w.value().type() == this.entityType);
            for (Weighted<MobSpawnSettings.SpawnerData> w : existing) {
                // for example, a type listed at weight 95 with a configured weight of 10 ends up
                // at weight 10, with the same group sizes as before.
                spawner.add(w.value(), this.weight);
            }
        }
    }

    @Override
    public MapCodec<? extends BiomeModifier> codec() {
        // must return the codec registered under MobContent.SPAWN_WEIGHT, or the modifier cannot
        // be tied back to its serializer.
        return MobContent.SPAWN_WEIGHT.get();
    }
}
