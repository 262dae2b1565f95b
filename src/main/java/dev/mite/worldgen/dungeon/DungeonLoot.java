/*
 * Generates the chest table that the data generator writes under the vanilla simple-dungeon key,
 * so that key's contents come from here. The table has four pools, and each is rolled
 * independently per chest: coins and nuggets for one to three rolls, the lore pool from the
 * treasure data, a single-roll pool that yields either nothing or one tool with a quality, and a
 * two-to-five-roll pool of common items. The tool helper builds each tool entry from a registry id
 * and attaches the quality component. Coin and plain item entries come from the treasure data
 * helpers.
 */
package dev.mite.worldgen.dungeon;

import dev.mite.MiteMod;
import dev.mite.core.Material;
import dev.mite.core.Quality;
import dev.mite.crafting.CraftQuality;
import dev.mite.treasure.TreasureData;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.UniformContainerBase;
import net.minecraft.world.level.storage.loot.functions.SetComponentsFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;

/**
 * The simple-dungeon chest, replaced wholesale: coins and nuggets, a
 * lore pool, at most one poor or wretched tool, and common dungeon junk.
 */
public final class DungeonLoot {
    /**
     * Holds only static loot data, so it is never instantiated.
     */
    private DungeonLoot() {}

    /**
     * Builds one weighted entry for the tool pool. The item is found in the item registry by an id
     * in the mod's namespace, and every stack it drops gets the given quality set as a data
     * component, so a copper dagger from this table always carries POOR. The weight counts only
     * against the other entries of the same pool, which also holds an empty entry of weight 20;
     * with tool weights 10, 10, 8, 5 and 10, the pool's total is 63.
     */
    private static UniformContainerBase.Builder<?> tool(String id, Quality quality, int weight) {
        // The lookup runs inside the generator lambda rather than when the class loads, so it is
        // evaluated only when the table is actually built.
        return LootItem.lootTableItem(BuiltInRegistries.ITEM.getValue(MiteMod.id(id)))
                .setWeight(weight)
                .apply(SetComponentsFunction.setComponent(CraftQuality.QUALITY.get(), quality));
    }

    /**
     * Sub-provider entry for the data generator; the table builder is created only when the nested
     * lambda runs, and it is handed to the context under the vanilla dungeon key. The tool pool
     * rolls exactly once, so a chest holds at most one of those tools. With the weights above, a
     * chest gets no tool 20 times in 63 (about 32%) and the rusted iron sword 5 times in 63 (about
     * 8%). The CHEST parameter set makes the table get checked against chest loot context.
     */
    public static final LootTableProvider.SubProviderEntry LOOT =
            new LootTableProvider.SubProviderEntry(
                    context -> () -> context.accept(BuiltInLootTables.SIMPLE_DUNGEON,
                            LootTable.lootTable()
                                    .withPool(LootPool.lootPool()
                                            .setRolls(ContextIntProviders.between(1, 3))
                                            .add(TreasureData.coin(Material.COPPER, 40, 1, 4))
                                            .add(TreasureData.coin(Material.SILVER, 25, 1, 3))
                                            .add(TreasureData.coin(Material.GOLD, 12, 1, 2))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.COPPER_NUGGET, 10, 2, 6))
                                            .add(TreasureData.item(
                                                    dev.mite.material.MaterialItems.SILVER_NUGGET
                                                            .get(), 6, 1, 4))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.IRON_NUGGET,
                                                    6, 1, 4))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.GOLD_NUGGET,
                                                    4, 1, 4)))
                                    .withPool(TreasureData.lorePool())
                                    .withPool(LootPool.lootPool()
                                            .setRolls(ContextIntProviders.exactly(1))
                                            .add(EmptyLootItem.emptyItem().setWeight(20))
                                            .add(tool("copper_dagger", Quality.POOR, 10))
                                            .add(tool("copper_hatchet", Quality.POOR, 10))
                                            .add(tool("rusted_iron_dagger", Quality.WRETCHED, 8))
                                            .add(tool("rusted_iron_sword", Quality.WRETCHED, 5))
                                            .add(tool("flint_knife", Quality.WRETCHED, 10)))
                                    .withPool(LootPool.lootPool()
                                            .setRolls(ContextIntProviders.between(2, 5))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.BONE, 20, 1, 8))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.ROTTEN_FLESH,
                                                    20, 1, 8))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.STRING, 15, 1, 8))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.GUNPOWDER,
                                                    15, 1, 8))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.WHEAT, 10, 1, 4))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.BREAD, 10, 1, 1))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.COAL, 10, 1, 4))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.SADDLE, 5, 1, 1))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.NAME_TAG, 3, 1, 1))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.MUSIC_DISC_13,
                                                    2, 1, 1))
                                            .add(TreasureData.item(
                                                    net.minecraft.world.item.Items.MUSIC_DISC_CAT,
                                                    2, 1, 1)))),
                    LootContextParamSets.CHEST);
}
