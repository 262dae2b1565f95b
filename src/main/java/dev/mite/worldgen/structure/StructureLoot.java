/*
 * Generates two chest tables and a global loot modifier that adds one of them to existing vanilla
 * tables. The strongbox table is rolled by the modifier whenever any of the village chest tables
 * listed in STRONGBOXES is rolled, and its items join that chest's loot. The swamp hut table is a
 * complete table written under the mod's own key. The potion helper builds plain potion entries
 * with a set potion, and all other entries come from the treasure data helpers.
 */
package dev.mite.worldgen.structure;

import dev.mite.MiteMod;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.UniformContainerBase;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.AnyOfCondition;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;
import net.neoforged.neoforge.common.data.GlobalLootModifierProvider;
import net.neoforged.neoforge.common.loot.AddTableLootModifier;
import net.neoforged.neoforge.common.loot.LootTableIdCondition;

/**
 * Loot for the structures: a swamp hut chest table, and a strongbox
 * table injected into the village weaponsmith, toolsmith and armorer
 * chests.
 */
public final class StructureLoot {
    private StructureLoot() {}

    /**
     * Key of the swamp hut chest table, under chests/ in the mod namespace.
     */
    public static final ResourceKey<LootTable> SWAMP_HUT =
            ResourceKey.create(Registries.LOOT_TABLE, MiteMod.id("chests/swamp_hut"));

    /**
     * Key of the injected strongbox table. The generated table and the loot modifier both use this
     * constant, so the two always refer to the same id.
     */
    public static final ResourceKey<LootTable> VILLAGE_STRONGBOX =
            ResourceKey.create(Registries.LOOT_TABLE, MiteMod.id("inject/village_strongbox"));

    /**
     * Vanilla village chest tables that receive the strongbox loot. The modifier's condition is
     * built from this list, so adding a key here extends the injection with no other change.
     */
    static final List<ResourceKey<LootTable>> STRONGBOXES = List.of(
            BuiltInLootTables.VILLAGE_WEAPONSMITH,
            BuiltInLootTables.VILLAGE_TOOLSMITH,
            BuiltInLootTables.VILLAGE_ARMORER);

    /**
     * Builds a weighted entry whose stacks are potion items with their contents set to the given
     * potion. The swamp hut uses seven of these at weight 2 each, so the potions together weigh 14
     * in that pool.
     */
    private static UniformContainerBase.Builder<?> potion(
            net.minecraft.core.Holder<net.minecraft.world.item.alchemy.Potion> potion, int weight) {
        return LootItem.lootTableItem(net.minecraft.world.item.Items.POTION)
                .setWeight(weight)
                .apply(net.minecraft.world.level.storage.loot.functions.SetPotionFunction.setPotion(potion));
    }

    /**
     * Both tables are built in one generator lambda and checked against the chest parameter set.
     */
    public static final LootTableProvider.SubProviderEntry LOOT =
            new LootTableProvider.SubProviderEntry(context -> () -> {
                // Two to four rolls. Through the modifier, these items are added to what the
                // vanilla smith chest already produces rather than replacing it.
                context.accept(VILLAGE_STRONGBOX, LootTable.lootTable()
                        .withPool(LootPool.lootPool()
                                .setRolls(ContextIntProviders.between(2, 4))
                                .add(dev.mite.treasure.TreasureData.coin(
                                        dev.mite.core.Material.COPPER, 30, 1, 4))
                                .add(dev.mite.treasure.TreasureData.coin(
                                        dev.mite.core.Material.SILVER, 15, 1, 3))
                                .add(dev.mite.treasure.TreasureData.coin(
                                        dev.mite.core.Material.GOLD, 6, 1, 2))
                                .add(dev.mite.treasure.TreasureData.item(
                                        net.minecraft.world.item.Items.COPPER_NUGGET, 8, 2, 5))
                                .add(dev.mite.treasure.TreasureData.item(
                                        dev.mite.material.MaterialItems.SILVER_NUGGET.get(), 4, 1, 3))
                                .add(dev.mite.treasure.TreasureData.item(
                                        net.minecraft.world.item.Items.EMERALD, 2, 1, 1))));
                // Two to five rolls from glass bottles, potions, flowers, mushrooms and reagents;
                // unlike the strongbox, this table stands on its own and is not injected anywhere
                // here.
                context.accept(SWAMP_HUT, LootTable.lootTable()
                        .withPool(LootPool.lootPool()
                                .setRolls(ContextIntProviders.between(2, 5))
                                .add(dev.mite.treasure.TreasureData.item(
                                        net.minecraft.world.item.Items.GLASS_BOTTLE, 10, 1, 3))
                                .add(potion(net.minecraft.world.item.alchemy.Potions.HEALING, 2))
                                .add(potion(net.minecraft.world.item.alchemy.Potions.REGENERATION, 2))
                                .add(potion(net.minecraft.world.item.alchemy.Potions.SWIFTNESS, 2))
                                .add(potion(net.minecraft.world.item.alchemy.Potions.FIRE_RESISTANCE, 2))
                                .add(potion(net.minecraft.world.item.alchemy.Potions.POISON, 2))
                                .add(potion(net.minecraft.world.item.alchemy.Potions.WEAKNESS, 2))
                                .add(potion(net.minecraft.world.item.alchemy.Potions.SLOWNESS, 2))
                                .add(dev.mite.treasure.TreasureData.item(
                                        net.minecraft.world.item.Items.DANDELION, 6, 1, 3))
                                .add(dev.mite.treasure.TreasureData.item(
                                        net.minecraft.world.item.Items.ALLIUM, 6, 1, 3))
                                .add(dev.mite.treasure.TreasureData.item(
                                        net.minecraft.world.item.Items.RED_MUSHROOM, 5, 1, 2))
                                .add(dev.mite.treasure.TreasureData.item(
                                        net.minecraft.world.item.Items.BROWN_MUSHROOM, 5, 1, 2))
                                .add(dev.mite.treasure.TreasureData.item(
                                        net.minecraft.world.item.Items.SPIDER_EYE, 5, 1, 2))
                                .add(dev.mite.treasure.TreasureData.item(
                                        net.minecraft.world.item.Items.SUGAR, 5, 1, 3))
                                .add(dev.mite.treasure.TreasureData.item(
                                        net.minecraft.world.item.Items.STRING, 5, 1, 3))
                                .add(dev.mite.treasure.TreasureData.item(
                                        net.minecraft.world.item.Items.REDSTONE, 4, 1, 3))
                                .add(dev.mite.treasure.TreasureData.item(
                                        net.minecraft.world.item.Items.GLOWSTONE_DUST, 3, 1, 2))));
            }, LootContextParamSets.CHEST);

    /**
     * Data provider that writes the global loot modifier JSON in the hardscrabble namespace.
     */
    public static final class LootModifiers extends GlobalLootModifierProvider {
        public LootModifiers(PackOutput output,
                             CompletableFuture<HolderLookup.Provider> lookup) {
            super(output, lookup, "hardscrabble");
        }

        @Override
        protected void start() {
            // Written under the name village_strongbox. Its one condition is an any-of over a
            // table-id condition for each key in STRONGBOXES, wrapped inline as a direct holder.
            // The modifier therefore applies when any of those tables is rolled and adds a roll of
            // VILLAGE_STRONGBOX to the result.
            add("village_strongbox", new AddTableLootModifier(
                    Optional.of(Holder.direct(
                            AnyOfCondition.anyOf(STRONGBOXES.stream()
                                    .map(t -> LootTableIdCondition.builder(t.identifier()))
                                    .toArray(LootTableIdCondition.Builder[]::new)).build())),
                    1000,
                    VILLAGE_STRONGBOX));
        }

        @Override
        public String getName() {
            // Data generator provider names must be unique, so this name keeps the provider apart
            // from any other loot modifier provider.
            return "Global Loot Modifiers - hardscrabble structures";
        }
    }
}
