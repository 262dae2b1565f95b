// Stand-in for Minecraft's BuiltInLootTables: keys of the vanilla loot tables the code names.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInLootTables {
    private BuiltInLootTables() {}

    public static final ResourceKey<LootTable> ABANDONED_CAMP_COMMON_CHEST = key("chests/abandoned_camp/common");
    public static final ResourceKey<LootTable> ABANDONED_CAMP_SECRET_CHEST = key("chests/abandoned_camp/secret");
    public static final ResourceKey<LootTable> ANCIENT_CITY = key("chests/ancient_city");
    public static final ResourceKey<LootTable> FISHING_FISH = key("gameplay/fishing/fish");
    public static final ResourceKey<LootTable> PIGLIN_BARTERING = key("gameplay/piglin_bartering");
    public static final ResourceKey<LootTable> RUINED_PORTAL = key("chests/ruined_portal");
    public static final ResourceKey<LootTable> SHIPWRECK_TREASURE = key("chests/shipwreck_treasure");
    public static final ResourceKey<LootTable> SIMPLE_DUNGEON = key("chests/simple_dungeon");
    public static final ResourceKey<LootTable> TRIAL_CHAMBERS_REWARD_OMINOUS_UNIQUE = key("chests/trial_chambers/reward_ominous_unique");
    public static final ResourceKey<LootTable> VILLAGE_ARMORER = key("chests/village/village_armorer");
    public static final ResourceKey<LootTable> VILLAGE_TOOLSMITH = key("chests/village/village_toolsmith");
    public static final ResourceKey<LootTable> VILLAGE_WEAPONSMITH = key("chests/village/village_weaponsmith");

    /**
     * Only the key is created here; Minecraft's BuiltInLootTables also adds each key to a set that
     * all() returns, and this stub keeps no such set.
     */
    private static ResourceKey<LootTable> key(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path));
    }
}
