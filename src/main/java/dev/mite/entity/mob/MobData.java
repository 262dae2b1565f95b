/*
 * Generates data files for the mod's mobs: sound definitions, flat item models, entity loot
 * tables, entity and damage type tags, and biome modifiers that add spawns. Each nested provider
 * class is handed to the data generator on its own, while the static entityTypeTags and
 * biomeModifiers methods are called with a tag-appender function or a bootstrap context that the
 * caller supplies. Most content comes from MobContent and MobSounds, read through their registered
 * holders, so these generators must run after those registrations exist. The spawn overloads
 * funnel every spawn entry into one biome-modifier key per name.
 */
package dev.mite.entity.mob;

import dev.mite.MiteMod;
import dev.mite.material.MaterialItems;
import dev.mite.underworld.UnderworldContent;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.advancements.predicates.MinMaxBounds;
import net.minecraft.advancements.predicates.entity.CubeMobPredicate;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.EntityLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.data.tags.DamageTypeTagsProvider;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.EnchantedCountIncreaseFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.LootItemEntityPropertyCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemKilledByPlayerCondition;
import net.minecraft.world.level.storage.loot.providers.number.floats.ContextFloatProviders;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;
import net.neoforged.neoforge.common.data.SoundDefinition;
import net.neoforged.neoforge.common.data.SoundDefinitionsProvider;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.BiomeModifiers;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Per-mob datagen: sound definitions, item models, entity loot tables,
 *  entity and damage type tags, and spawn biome modifiers. */
public final class MobData {
    /**
     * Only a holder for the nested providers and static generator methods, so it is never
     * instantiated.
     */
    private MobData() {}

    /**
     * Writes the sound definitions under the "hardscrabble" namespace from the MobSounds.DEFS
     * table.
     */
    public static final class Sounds extends SoundDefinitionsProvider {
        public Sounds(PackOutput output) { super(output, "hardscrabble"); }

        @Override
        public void registerSounds() {
            // Each definition gets a subtitle key built from the mob and sound kind. Every layer
            // points at a vanilla sound event in the default namespace, with its own pitch and
            // volume. So one mod sound can play a combination of vanilla sounds.
            for (MobSounds.Def def : MobSounds.DEFS) {
                var d = definition().subtitle("subtitles.hardscrabble." + MobSounds.id(def.mob(),
                        def.kind()));
                for (MobSounds.Layer l : def.layers()) {
                    // SoundType.EVENT makes the entry reference an existing sound event instead of
                    // a sound file, which is why the layer's event name is resolved with
                    // withDefaultNamespace.
                    d.with(sound(Identifier.withDefaultNamespace(l.event()),
                            SoundDefinition.SoundType.EVENT).pitch(l.pitch()).volume(l.volume()));
                }
                add(MobSounds.holder(def.mob(), def.kind()), d);
            }
        }
    }

    /** Flat item models for the spawn eggs and gelatinous balls. */
    public static final class Models extends ModelProvider {
        public Models(PackOutput output) { super(output, "hardscrabble"); }

        @Override protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
            MobContent.EGGS.forEach(e -> items.generateFlatItem(e.get(), ModelTemplates.FLAT_ITEM));
            MobContent.GELATINOUS_BALLS.forEach(e -> items.generateFlatItem(e.get(), ModelTemplates.FLAT_ITEM));
        }

        /**
         * No blocks are checked, so this provider only has to cover items.
         */
        @Override protected Stream<? extends Holder<Block>> getKnownBlocks() {
            return Stream.empty();
        }

        @Override protected Stream<? extends Holder<Item>> getKnownItems() {
            // Every entry in MobContent.ITEMS is reported as a known item, so ModelProvider's
            // coverage check expects registerModels to give each of them a model. An item added to
            // ITEMS that is neither an egg nor a ball would need its own model here.
            return MobContent.ITEMS.getEntries().stream();
        }

        @Override public String getName() { return "Mob spawn egg models"; }
    }

    /**
     * Pairs the loot sub-provider's constructor with the ENTITY context parameter set, for
     * registration with a LootTableProvider.
     */
    public static final LootTableProvider.SubProviderEntry LOOT =
            new LootTableProvider.SubProviderEntry(Loot::new, LootContextParamSets.ENTITY);

    private static final class Loot extends EntityLootSubProvider {
        Loot(LootTableSubProvider.Context context) {
            // Passing all feature flags makes the base class treat every entity type as enabled
            // when it checks tables.
            super(FeatureFlags.REGISTRY.allFlags(), context);
        }

        /**
         * Builds a one-roll pool for a single item. The count is uniform over min..max inclusive,
         * and then Looting adds a random extra amount that scales with the enchantment level. For
         * example, pool(Items.BONE, 0, 2) yields 0, 1 or 2 bones before Looting.
         */
        private LootPool.Builder pool(Item item, int min, int max) {
            return LootPool.lootPool().setRolls(ContextIntProviders.exactly(1))
                    .add(LootItem.lootTableItem(item)
                            .apply(SetItemCountFunction.setCount(ContextIntProviders.between(min, max)))
                            .apply(EnchantedCountIncreaseFunction.lootingMultiplier(
                                    enchantments, ContextFloatProviders.between(0.0F, 1.0F))));
        }

        @Override
        public void generate() {
            for (var flesh : List.of(MobContent.GHOUL, MobContent.REVENANT, MobContent.INVISIBLE_STALKER)) {
                add(flesh.get(), LootTable.lootTable().withPool(pool(Items.ROTTEN_FLESH, 0, 2)));
            }
            // The wight has two independent pools: the usual 0–2 rotten flesh, plus one silver
            // nugget on every kill with no count or Looting function.
            add(MobContent.WIGHT.get(), LootTable.lootTable()
                    .withPool(pool(Items.ROTTEN_FLESH, 0, 2))
                    .withPool(LootPool.lootPool().setRolls(ContextIntProviders.exactly(1))
                            .add(LootItem.lootTableItem(MaterialItems.SILVER_NUGGET.get()))));
            add(MobContent.LONGDEAD.get(), LootTable.lootTable()
                    .withPool(pool(Items.BONE, 0, 2))
                    .withPool(pool(UnderworldContent.ANCIENT_METAL_ARROW.get(), 0, 2)));
            for (var bones : List.of(MobContent.LONGDEAD_GUARDIAN, MobContent.BONE_LORD, MobContent.ANCIENT_BONE_LORD)) {
                add(bones.get(), LootTable.lootTable().withPool(pool(Items.BONE, 0, 2)));
            }
            add(MobContent.DIRE_WOLF.get(), LootTable.lootTable().withPool(pool(Items.LEATHER, 0, 2)));
            add(MobContent.INFERNAL_CREEPER.get(), LootTable.lootTable().withPool(pool(Items.GUNPOWDER, 0, 2)));
            for (var spider : List.of(MobContent.WOOD_SPIDER, MobContent.DEMON_SPIDER,
                    MobContent.PHASE_SPIDER, MobContent.BLACK_WIDOW)) {
                // The string pool always rolls. The spider-eye pool only applies on a player kill,
                // and its count is drawn from -1..1 before Looting, so a roll of -1 or 0 gives no
                // eye unless Looting lifts the count above zero.
                add(spider.get(), LootTable.lootTable()
                        .withPool(pool(Items.STRING, 0, 2))
                        .withPool(pool(Items.SPIDER_EYE, -1, 1)
                                .when(LootItemKilledByPlayerCondition.killedByPlayer())));
            }
            // These mobs get empty tables so that every entity type from getKnownEntityTypes has a
            // table for the base provider's completeness check.
            for (var empty : List.of(MobContent.SHADOW, MobContent.HELLHOUND, MobContent.FIRE_ELEMENTAL,
                    MobContent.EARTH_ELEMENTAL, MobContent.CLAY_GOLEM, MobContent.VAMPIRE_BAT,
                    MobContent.GIANT_VAMPIRE_BAT, MobContent.NIGHTWING, MobContent.COPPERSPINE,
                    MobContent.NETHERSPAWN, MobContent.HOARY_SILVERFISH)) {
                add(empty.get(), LootTable.lootTable());
            }

            // Each cube drops its matching ball, only at the smallest size
            var cubes = List.of(MobContent.JELLY, MobContent.BLOB, MobContent.OOZE, MobContent.PUDDING);
            // Pairs cubes by position with MobContent.GELATINOUS_BALLS, so the ball list must keep
            // the same order and hold at least four entries. For example, index 2 maps OOZE to the
            // third ball.
            for (int i = 0; i < cubes.size(); i++) {
                add(cubes.get(i).get(), LootTable.lootTable().withPool(pool(MobContent.GELATINOUS_BALLS.get(i).get(), 0, 2)
                        .when(LootItemEntityPropertyCondition.hasProperties(LootContext.EntityTarget.THIS,
                                EntityPredicate.Builder.entity().cubeMob(
                                        CubeMobPredicate.sized(MinMaxBounds.Ints.exactly(1)))))));
            }
        }

        @Override
        protected Stream<EntityType<?>> getKnownEntityTypes() {
            // The base provider compares this set with the tables added in generate, so each
            // entity in MobContent.ENTITIES needs an add call above.
            return MobContent.ENTITIES.getEntries().stream().map(Holder::value);
        }
    }

    /**
     * Fills entity type tags through the caller's tag function. A mob listed under several tags,
     * such as the wight in ZOMBIES, BURN_IN_DAYLIGHT and IMMATERIAL, gets one add call per tag.
     */
    public static void entityTypeTags(
            Function<TagKey<EntityType<?>>, TagAppender<EntityType<?>>> tag) {
        // The same four undead mobs go into both ZOMBIES and BURN_IN_DAYLIGHT by looping over the
        // two tags.
        for (var t : List.of(EntityTypeTags.ZOMBIES, EntityTypeTags.BURN_IN_DAYLIGHT)) {
            tag.apply(t).add(key(MobContent.GHOUL.get()), key(MobContent.WIGHT.get()),
                    key(MobContent.REVENANT.get()), key(MobContent.INVISIBLE_STALKER.get()));
        }
        tag.apply(EntityTypeTags.ARTHROPOD).add(key(MobContent.WOOD_SPIDER.get()),
                key(MobContent.DEMON_SPIDER.get()), key(MobContent.PHASE_SPIDER.get()),
                key(MobContent.BLACK_WIDOW.get()), key(MobContent.COPPERSPINE.get()),
                key(MobContent.NETHERSPAWN.get()), key(MobContent.HOARY_SILVERFISH.get()));
        // The four skeletal mobs are likewise added to both SKELETONS and BURN_IN_DAYLIGHT.
        for (var t : List.of(EntityTypeTags.SKELETONS, EntityTypeTags.BURN_IN_DAYLIGHT)) {
            tag.apply(t).add(key(MobContent.LONGDEAD.get()), key(MobContent.LONGDEAD_GUARDIAN.get()),
                    key(MobContent.BONE_LORD.get()), key(MobContent.ANCIENT_BONE_LORD.get()));
        }
        tag.apply(MobContent.IMMATERIAL).add(key(MobContent.WIGHT.get()), key(MobContent.SHADOW.get()),
                key(MobContent.NIGHTWING.get()));
    }

    /**
     * Looks up the registry key of an already registered type. orElseThrow fails if the type is
     * not in BuiltInRegistries.ENTITY_TYPE, so this must only be called after entity registration.
     */
    private static ResourceKey<EntityType<?>> key(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getResourceKey(type).orElseThrow();
    }

    public static final class DamageTags extends DamageTypeTagsProvider {
        public DamageTags(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup) {
            super(output, lookup, "hardscrabble");
        }

        @Override protected void addTags(HolderLookup.Provider registries) {
            // HURTS_IMMATERIAL collects all fire damage, everything that bypasses invulnerability,
            // and three single damage types: magic, indirect magic and thorns.
            tag(MobContent.HURTS_IMMATERIAL)
                    .addTag(DamageTypeTags.IS_FIRE)
                    .addTag(DamageTypeTags.BYPASSES_INVULNERABILITY)
                    .add(DamageTypes.MAGIC,
                            DamageTypes.INDIRECT_MAGIC,
                            DamageTypes.THORNS);
        }

        @Override public String getName() { return "Tags - hardscrabble mob damage types"; }
    }

    /**
     * Convenience overload that uses a group size of 1 to 2 mobs.
     */
    private static void spawn(BootstrapContext<BiomeModifier> c, String name, HolderSet<Biome> biomes,
            EntityType<?> type, int weight) {
        spawn(c, name, biomes, type, weight, 1, 2);
    }

    private static void spawn(BootstrapContext<BiomeModifier> c, String name, HolderSet<Biome> biomes,
            EntityType<?> type, int weight, int groupMin, int groupMax) {
        // Registers one AddSpawns modifier under the key "spawn_" plus the name, so each call
        // needs a distinct name. The group size is uniform over groupMin..groupMax inclusive, and
        // the weight competes with the other spawners in the same biome and category.
        c.register(ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS, MiteMod.id("spawn_" + name)),
                BiomeModifiers.AddSpawnsBiomeModifier.singleSpawn(biomes, new Weighted<>(
                        new MobSpawnSettings.SpawnerData(type,
                                UniformInt.of(groupMin, groupMax)), weight)));
    }

    public static void biomeModifiers(BootstrapContext<BiomeModifier> c) {
        // getOrThrow fails if a tag or biome key is missing from the bootstrap lookup, so
        // UnderworldContent.IS_UNDERWORLD must be defined where this runs.
        HolderGetter<Biome> biomes = c.lookup(Registries.BIOME);
        HolderSet<Biome> overworld = biomes.getOrThrow(BiomeTags.IS_OVERWORLD);
        spawn(c, "ghoul", overworld, MobContent.GHOUL.get(), 10);
        spawn(c, "wight", overworld, MobContent.WIGHT.get(), 10);
        spawn(c, "revenant", overworld, MobContent.REVENANT.get(), 10);
        spawn(c, "wood_spider", biomes.getOrThrow(BiomeTags.IS_FOREST), MobContent.WOOD_SPIDER.get(), 20);
        spawn(c, "shadow", overworld, MobContent.SHADOW.get(), 10);
        spawn(c, "invisible_stalker", overworld, MobContent.INVISIBLE_STALKER.get(), 10);
        spawn(c, "hellhound", overworld, MobContent.HELLHOUND.get(), 10);
        spawn(c, "demon_spider", overworld, MobContent.DEMON_SPIDER.get(), 5);
        // The dire wolf is the only entry limited to one biome, built as a direct one-element set,
        // and the only one with a larger group of 2 to 4.
        spawn(c, "dire_wolf", HolderSet.direct(biomes.getOrThrow(Biomes.SNOWY_TAIGA)), MobContent.DIRE_WOLF.get(), 10, 2, 4);

        HolderSet<Biome> underworld = biomes.getOrThrow(UnderworldContent.IS_UNDERWORLD);
        spawn(c, "longdead", underworld, MobContent.LONGDEAD.get(), 40);
        spawn(c, "longdead_guardian", underworld, MobContent.LONGDEAD_GUARDIAN.get(), 10);
        spawn(c, "earth_elemental", overworld, MobContent.EARTH_ELEMENTAL.get(), 10);
        spawn(c, "bone_lord", overworld, MobContent.BONE_LORD.get(), 5);
        spawn(c, "ancient_bone_lord", underworld, MobContent.ANCIENT_BONE_LORD.get(), 5);
        spawn(c, "fire_elemental", overworld, MobContent.FIRE_ELEMENTAL.get(), 10);
        spawn(c, "phase_spider", overworld, MobContent.PHASE_SPIDER.get(), 5);
        spawn(c, "black_widow", overworld, MobContent.BLACK_WIDOW.get(), 10);
        // Weights are relative. In an overworld biome, clay golem's 50 is more than twelve times
        // nightwing's 4.
        spawn(c, "clay_golem", overworld, MobContent.CLAY_GOLEM.get(), 50);
        spawn(c, "jelly", overworld, MobContent.JELLY.get(), 30);
        spawn(c, "blob", overworld, MobContent.BLOB.get(), 30);
        spawn(c, "ooze", overworld, MobContent.OOZE.get(), 20);
        spawn(c, "pudding", overworld, MobContent.PUDDING.get(), 30);
        spawn(c, "vampire_bat", overworld, MobContent.VAMPIRE_BAT.get(), 20);
        spawn(c, "giant_vampire_bat", overworld, MobContent.GIANT_VAMPIRE_BAT.get(), 5);
        spawn(c, "nightwing", overworld, MobContent.NIGHTWING.get(), 4);
        spawn(c, "copperspine", overworld, MobContent.COPPERSPINE.get(), 10);
        spawn(c, "netherspawn", biomes.getOrThrow(BiomeTags.IS_NETHER), MobContent.NETHERSPAWN.get(), 10);
        spawn(c, "hoary_silverfish", underworld, MobContent.HOARY_SILVERFISH.get(), 10);

        // Vanilla silverfish get three separate modifiers with distinct names. A biome in both the
        // overworld and mountain or hill tags receives two spawn entries, one at weight 5 and one
        // at weight 10.
        spawn(c, "silverfish", overworld, EntityTypes.SILVERFISH, 5);
        spawn(c, "silverfish_mountain", biomes.getOrThrow(BiomeTags.IS_MOUNTAIN), EntityTypes.SILVERFISH, 10);
        spawn(c, "silverfish_hill", biomes.getOrThrow(BiomeTags.IS_HILL), EntityTypes.SILVERFISH, 10);

        // Sets the vanilla spider's spawn weight in overworld biomes.
        c.register(ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS, MiteMod.id("spider_weight")),
                new SpawnWeightModifier(overworld, EntityTypes.SPIDER, 80));
    }
}
