// Stand-in for Minecraft's EntityLootSubProvider: entity loot tables by type; run() checks every known type got one.
package net.minecraft.data.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class EntityLootSubProvider implements LootTableSubProvider {
    protected final FeatureFlagSet enabledFeatures;
    protected final HolderGetter<Enchantment> enchantments;
    private final LootTableSubProvider.Context context;
    private final Map<ResourceKey<LootTable>, LootTable.Builder> map = new HashMap<>();

    protected EntityLootSubProvider(FeatureFlagSet enabledFeatures, LootTableSubProvider.Context context) {
        this.enabledFeatures = enabledFeatures;
        this.context = context;
        this.enchantments = context.lookup(Registries.ENCHANTMENT);
    }

    protected abstract void generate();

    protected abstract Stream<EntityType<?>> getKnownEntityTypes();

    @Override
    public void run() {
        map.clear();
        generate();
        // Disabled types and tables added for types that are not known pass unchecked, unlike
        // Minecraft, which skips the former and throws on the latter.
        getKnownEntityTypes().forEach(type -> type.getDefaultLootTable().ifPresent(key -> {
            if (!map.containsKey(key)) throw new IllegalStateException("Missing loot table " + key.identifier() + " for " + type);
        }));
        map.forEach(context::accept);
    }

    protected void add(EntityType<?> type, LootTable.Builder table) {
        map.put(type.getDefaultLootTable().orElseThrow(() -> new IllegalStateException(type + " has no loot table")), table);
    }
}
