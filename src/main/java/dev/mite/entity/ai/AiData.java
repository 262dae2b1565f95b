/*
 * Supplies data-generation content for the mob AI rules: the zombie-diggable block tag, the digger
 * and frenzy-undead entity type tags, and a data map provider for spawn depths, XP multipliers and
 * villager flee distances. Vanilla blocks and entity types are turned into keys through the
 * built-in registries. This mod's mobs are named by string and turned into keys without a lookup.
 * Every entry that refers to one of the mod's mobs is optional or carries a registration
 * condition, so generated data still loads when that mob is absent.
 */
package dev.mite.entity.ai;

import dev.mite.MiteMod;
import dev.mite.entity.mob.MobContent;
import dev.mite.player.XpRules;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.conditions.RegisteredCondition;
import net.neoforged.neoforge.common.data.DataMapProvider;
import net.neoforged.neoforge.registries.datamaps.builtin.AcceptableVillagerDistance;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

public final class AiData {
    private AiData() {}

    /**
     * The caller passes a function that returns the appender for a given tag key. This fills
     * ZOMBIE_DIGGABLE from whole vanilla tags, NeoForge's glass tags and single blocks; the glass
     * tags come as item-and-block pairs, so only their block side is used.
     */
    public static void blockTags(Function<TagKey<Block>, TagAppender<Block>> tag) {
        tag.apply(AiContent.ZOMBIE_DIGGABLE)
                .addTag(BlockTags.DIRT)
                .addTag(BlockTags.SAND)
                .addTag(BlockTags.LEAVES)
                .addTag(Tags.BlockItems.GLASS_BLOCKS.block())
                .addTag(Tags.BlockItems.GLASS_PANES.block())
                .add(key(Blocks.GRAVEL), key(Blocks.CLAY), key(Blocks.FARMLAND),
                        key(Blocks.DIRT_PATH), key(Blocks.SOUL_SAND), key(Blocks.SOUL_SOIL),
                        key(Blocks.SNOW), key(Blocks.SNOW_BLOCK));
    }

    /**
     * FRENZY_UNDEAD includes DIGGER by tag reference, so any mob added to DIGGER is also frenzy
     * undead without being listed twice.
     */
    public static void entityTypeTags(Function<TagKey<EntityType<?>>, TagAppender<EntityType<?>>> tag) {
        // Vanilla zombies, plus this mod's diggers when they are registered.
        tag.apply(AiContent.DIGGER)
                .add(key(EntityTypes.ZOMBIE), key(EntityTypes.HUSK), key(EntityTypes.ZOMBIE_VILLAGER))
                .addOptional(mob("ghoul"))
                .addOptional(mob("revenant"))
                .addOptional(mob("earth_elemental"));
        // Every digger, plus the skeleton family.
        tag.apply(AiContent.FRENZY_UNDEAD)
                .addTag(AiContent.DIGGER)
                .add(key(EntityTypes.SKELETON), key(EntityTypes.STRAY), key(EntityTypes.BOGGED));
    }

    /**
     * Each builder obtained in gather collects the entries for one data map.
     */
    public static final class DataMaps extends DataMapProvider {
        public DataMaps(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup) {
            super(output, lookup);
        }

        @Override
        protected void gather(HolderLookup.Provider provider) {
            // Entries for this mod's mobs only apply when the mob is registered.
            var depth = builder(AiContent.SPAWN_DEPTH);
            // Each name becomes a conditional entry, e.g. "ghoul" maps to a SpawnDepth holding
            // MobContent.GHOUL_MAX_Y under the mod's ghoul key.
            SPAWN_DEPTHS.forEach((name, y) -> optional(depth, name, new AiContent.SpawnDepth(y)));
            var xp = builder(XpRules.XP_MULTIPLIER);
            // Vanilla types are always registered, so their multipliers are added with no
            // condition.
            XpRules.VANILLA_MULTIPLIERS.forEach((type, multiplier) ->
                    xp.add(key(type), multiplier, false));
            var flee = builder(NeoForgeDataMaps.ACCEPTABLE_VILLAGER_DISTANCES);
            VILLAGER_FLEES.forEach((name, distance) ->
                    optional(flee, name, new AcceptableVillagerDistance(distance)));
            // Slime is vanilla, so its distance of 8 is added outside the name-keyed map, without
            // a condition.
            flee.add(key(EntityTypes.SLIME), new AcceptableVillagerDistance(8), false);
        }

        /** Adds an entry that only applies when the named mob is registered. */
        private static <T> void optional(DataMapProvider.Builder<T, EntityType<?>> builder, String name, T value) {
            ResourceKey<EntityType<?>> key = mob(name);
            // The condition checks that same key, so an entry for a mob that is not registered is
            // skipped when the data map loads.
            builder.add(key, value, false, new RegisteredCondition(key));
        }

        @Override
        public String getName() {
            return "Data maps - hardscrabble ai";
        }
    }

    /** Spawn depth limits for this mod's mobs, by name. */
    static final Map<String, Integer> SPAWN_DEPTHS = Map.ofEntries(
            Map.entry("ghoul", MobContent.GHOUL_MAX_Y),
            Map.entry("wight", MobContent.WIGHT_MAX_Y),
            Map.entry("revenant", MobContent.REVENANT_MAX_Y),
            Map.entry("invisible_stalker", MobContent.INVISIBLE_STALKER_MAX_Y),
            Map.entry("earth_elemental", MobContent.EARTH_ELEMENTAL_MAX_Y),
            Map.entry("demon_spider", MobContent.DEMON_SPIDER_MAX_Y),
            Map.entry("phase_spider", MobContent.PHASE_SPIDER_MAX_Y),
            Map.entry("hellhound", MobContent.HELLHOUND_MAX_Y),
            Map.entry("shadow", MobContent.SHADOW_MAX_Y),
            Map.entry("bone_lord", MobContent.BONE_LORD_MAX_Y),
            Map.entry("nightwing", MobContent.NIGHTWING_MAX_Y),
            Map.entry("vampire_bat", MobContent.VAMPIRE_BAT_MAX_Y),
            Map.entry("blob", MobContent.BLOB_MAX_Y),
            Map.entry("ooze", MobContent.OOZE_MAX_Y),
            Map.entry("pudding", MobContent.PUDDING_MAX_Y));

    /** Distances at which villagers flee from this mod's mobs, by name. */
    static final Map<String, Integer> VILLAGER_FLEES = Map.of(
            "earth_elemental", 10,
            "clay_golem", 10,
            "jelly", 8,
            "blob", 8,
            "ooze", 8,
            "pudding", 8);

    private static ResourceKey<Block> key(Block block) {
        // orElseThrow stops generation for a block that has no registry key, rather than writing a
        // tag with a missing entry.
        return BuiltInRegistries.BLOCK.getResourceKey(block).orElseThrow();
    }

    private static ResourceKey<EntityType<?>> key(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getResourceKey(type).orElseThrow();
    }

    /** Key for an entity type in this mod's namespace. */
    private static ResourceKey<EntityType<?>> mob(String name) {
        // Builds the key without consulting the registry, which is why callers pair it with
        // addOptional or a RegisteredCondition.
        return ResourceKey.create(Registries.ENTITY_TYPE, MiteMod.id(name));
    }
}
