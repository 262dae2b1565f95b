/*
 * Generates the data that replaces vanilla villager trades, empties the wandering trader's buying
 * set and rewrites three loot tables. trades() walks the fixed list from swaps() and registers
 * each entry as a VillagerTrade under a minecraft-namespace id equal to the swap's path, then adds
 * one separate wandering-trader offer. GOLEM_LOOT, EVOKER_LOOT and BARTER_LOOT are loot
 * sub-providers that each emit one whole table for a vanilla key when the loot provider runs them.
 * The barter pool's weights sum to 401, so an ender pearl stack comes up 10 times in 401 per roll,
 * while the evoker's totem needs both a player kill and a 0.25 chance roll.
 */
package dev.mite.trading;

import dev.mite.core.Quality;
import dev.mite.crafting.CraftQuality;

import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.trading.TradeCost;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.TradeSets;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.providers.number.floats.ContextFloatProviders;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;

/** Data generation for the retuned villager trades, the wandering trader's buying set,
 *  and the iron golem, evoker and piglin bartering loot table overrides. */
public final class TradingData {
    /**
     * Holds only static builders and constants, so it is never instantiated.
     */
    private TradingData() {}

    /** A replacement for a vanilla villager trade: the trade id it overrides, the item it
     *  now sells (stone→copper, iron→copper, diamond→silver and similar), its emerald price,
     *  uses, XP reward and price multiplier. */
    private record Swap(String trade, Item gives, int emeralds, int maxUses, int xp, float priceMultiplier) { }

    /**
     * Returns a new array on each call, so the item lookups, including those through MiteMod.item,
     * run when trades() calls this rather than when the class loads. Each path has three segments:
     * a profession, a tier number and the vanilla trade name. That name identifies the vanilla
     * slot being replaced, not the new goods, so fletcher/3/emerald_crossbow now sells a bow. As
     * an example, toolsmith/5/emerald_enchanted_diamond_pickaxe becomes a silver pickaxe for 13
     * emeralds, with 3 uses, 30 XP and a 0.2 price multiplier. The fletcher entries use 0.05
     * instead.
     */
    private static Swap[] swaps() { return new Swap[] {
        new Swap("toolsmith/1/emerald_stone_axe", Items.COPPER_AXE, 1, 12, 1, 0.2F),
        new Swap("toolsmith/1/emerald_stone_shovel", Items.COPPER_SHOVEL, 1, 12, 1, 0.2F),
        new Swap("toolsmith/1/emerald_stone_pickaxe", Items.COPPER_PICKAXE, 1, 12, 1, 0.2F),
        new Swap("toolsmith/1/emerald_stone_hoe", Items.COPPER_HOE, 1, 12, 1, 0.2F),
        new Swap("toolsmith/3/emerald_enchanted_iron_axe", Items.IRON_AXE, 1, 3, 10, 0.2F),
        new Swap("toolsmith/3/emerald_enchanted_iron_shovel", Items.IRON_SHOVEL, 2, 3, 10, 0.2F),
        new Swap("toolsmith/3/emerald_enchanted_iron_pickaxe", Items.IRON_PICKAXE, 3, 3, 10, 0.2F),
        new Swap("weaponsmith/1/emerald_enchanted_iron_sword", Items.COPPER_SWORD, 2, 12, 1, 0.2F),
        new Swap("weaponsmith/1/emerald_iron_axe", Items.COPPER_AXE, 3, 12, 1, 0.2F),
        new Swap("armorer/1/emerald_iron_helmet", Items.COPPER_HELMET, 5, 12, 1, 0.2F),
        new Swap("armorer/1/emerald_iron_chestplate", Items.COPPER_CHESTPLATE, 9, 12, 1, 0.2F),
        new Swap("armorer/1/emerald_iron_leggings", Items.COPPER_LEGGINGS, 7, 12, 1, 0.2F),
        new Swap("armorer/1/emerald_iron_boots", Items.COPPER_BOOTS, 4, 12, 1, 0.2F),
        new Swap("armorer/2/emerald_chainmail_boots", dev.mite.MiteMod.item("copper_chainmail_boots"), 1, 12, 5, 0.2F),
        new Swap("armorer/2/emerald_chainmail_leggings", dev.mite.MiteMod.item("copper_chainmail_leggings"), 3, 12, 5, 0.2F),
        new Swap("armorer/3/emerald_chainmail_chestplate", dev.mite.MiteMod.item("copper_chainmail_chestplate"), 4, 12, 10, 0.2F),
        new Swap("armorer/3/emerald_chainmail_helmet", dev.mite.MiteMod.item("copper_chainmail_helmet"), 1, 12, 10, 0.2F),
        new Swap("fletcher/3/emerald_crossbow", Items.BOW, 3, 12, 10, 0.05F),
        new Swap("toolsmith/3/emerald_diamond_hoe", dev.mite.MiteMod.item("silver_hoe"), 4, 3, 10, 0.2F),
        new Swap("toolsmith/4/emerald_enchanted_diamond_axe", dev.mite.MiteMod.item("silver_axe"), 12, 3, 15, 0.2F),
        new Swap("toolsmith/4/emerald_enchanted_diamond_shovel", dev.mite.MiteMod.item("silver_shovel"), 5, 3, 15, 0.2F),
        new Swap("toolsmith/5/emerald_enchanted_diamond_pickaxe", dev.mite.MiteMod.item("silver_pickaxe"), 13, 3, 30, 0.2F),
        new Swap("weaponsmith/4/emerald_enchanted_diamond_axe", dev.mite.MiteMod.item("silver_battle_axe"), 12, 3, 15, 0.2F),
        new Swap("weaponsmith/5/emerald_enchanted_diamond_sword", dev.mite.MiteMod.item("silver_sword"), 8, 3, 30, 0.2F),
        new Swap("armorer/4/emerald_enchanted_diamond_leggings", dev.mite.MiteMod.item("silver_leggings"), 14, 3, 15, 0.2F),
        new Swap("armorer/4/emerald_enchanted_diamond_boots", dev.mite.MiteMod.item("silver_boots"), 8, 3, 15, 0.2F),
        new Swap("armorer/5/emerald_enchanted_diamond_helmet", dev.mite.MiteMod.item("silver_helmet"), 8, 3, 30, 0.2F),
        new Swap("armorer/5/emerald_enchanted_diamond_chestplate", dev.mite.MiteMod.item("silver_chestplate"), 16, 3, 30, 0.2F),
        new Swap("fisherman/3/emerald_enchanted_fishing_rod", dev.mite.MiteMod.item("copper_fishing_rod"), 3, 3, 10, 0.2F),
        new Swap("fletcher/4/emerald_enchanted_bow", Items.BOW, 2, 3, 15, 0.05F),
        new Swap("fletcher/5/emerald_enchanted_crossbow", Items.CROSSBOW, 3, 3, 15, 0.05F)
    }; }

    /** Registers every swap from {@link #swaps()} as a poor-quality item sold for a flat
     *  emerald price, plus the wandering trader's copper nugget offer. */
    public static void trades(final BootstrapContext<VillagerTrade> context) {
        // Built once before the loop and passed to every ItemStackTemplate, so each swapped item
        // is sold carrying the POOR value of the quality component. The component type is fetched
        // through get() only when trades() runs. The wandering-trader offer below is built without
        // this patch, so its nuggets carry no quality value.
        final DataComponentPatch poor = DataComponentPatch.builder().set(CraftQuality.QUALITY.get(), Quality.POOR).build();
        // One trade per swap. The cost is s.emeralds() emeralds and the result template is the
        // swap's item with the poor patch, while maxUses, xp and priceMultiplier pass through
        // unchanged. For example, the armorer/1/emerald_iron_chestplate entry yields a trade keyed
        // minecraft:armorer/1/emerald_iron_chestplate. It costs 9 emeralds for a poor copper
        // chestplate, with 12 uses, 1 XP and a 0.2 multiplier.
        for (final Swap s : swaps()) {
            // Identifier.withDefaultNamespace puts every key in the minecraft namespace with the
            // swap's path. That lets the generated trade sit at the vanilla trade's id instead of
            // adding a new one under a separate namespace.
            context.register(
                    ResourceKey.create(Registries.VILLAGER_TRADE, Identifier.withDefaultNamespace(s.trade())),
                    VillagerTrade.builder(new TradeCost(Items.EMERALD, s.emeralds()), new ItemStackTemplate(s.gives(), poor), s.maxUses(), s.xp(), s.priceMultiplier())
                            .build());
        }
        // Reuses the vanilla wandering_trader/emerald_enchanted_iron_pickaxe id for a different
        // offer: the player pays 1 emerald and receives 4 copper nuggets, with 6 uses, 1 XP and a
        // 0.05 multiplier. It sits outside the loop because its result carries a count and no
        // quality patch, and the Swap record has no field for either.
        context.register(
                ResourceKey.create(Registries.VILLAGER_TRADE, Identifier.withDefaultNamespace("wandering_trader/emerald_enchanted_iron_pickaxe")),
                VillagerTrade.builder(new TradeCost(Items.EMERALD, 1), new ItemStackTemplate(Items.COPPER_NUGGET, 4), 6, 1, 0.05F)
                        .build());
    }

    /**
     * Registers under the vanilla TradeSets.WANDERING_TRADER_BUYING key, so the stock buying set
     * is replaced rather than joined by a new one. HolderSet.empty() leaves no trades to draw
     * from, and exactly(0) fixes the draw count at zero. Either one alone would leave the trader
     * with no buying offers.
     */
    public static void tradeSets(final BootstrapContext<TradeSet> context) {
        // Wandering traders buy nothing: an empty set drawn zero times.
        context.register(TradeSets.WANDERING_TRADER_BUYING,
                new TradeSet(HolderSet.empty(), ContextIntProviders.exactly(0), false, Optional.empty()));
    }

    /** Iron golems: 0–2 poppies, plus an iron nugget when killed by a player. */
    public static final LootTableProvider.SubProviderEntry GOLEM_LOOT = new LootTableProvider.SubProviderEntry(
            context -> () -> context.accept(
                    net.minecraft.world.entity.EntityTypes.IRON_GOLEM.getDefaultLootTable().orElseThrow(),
                    LootTable.lootTable()
                            .withPool(LootPool.lootPool().add(
                                    net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.POPPY)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.setCount(
                                                    ContextIntProviders.between(0, 2)))))
                            .withPool(LootPool.lootPool().add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.IRON_NUGGET))
                                    .when(net.minecraft.world.level.storage.loot.predicates.LootItemKilledByPlayerCondition.killedByPlayer()))),
            net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.ENTITY);

    /** Chance that a player-killed evoker drops its totem of undying. */
    public static final float TOTEM_CHANCE = 0.25F;

    /** Evokers: a totem at {@link #TOTEM_CHANCE} and 0–1 emeralds with a looting bonus,
     *  both only when killed by a player. */
    public static final LootTableProvider.SubProviderEntry EVOKER_LOOT = new LootTableProvider.SubProviderEntry(
            context -> () -> context.accept(
                    net.minecraft.world.entity.EntityTypes.EVOKER.getDefaultLootTable().orElseThrow(),
                    LootTable.lootTable()
                            .withPool(LootPool.lootPool()
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.TOTEM_OF_UNDYING))
                                    .when(net.minecraft.world.level.storage.loot.predicates.LootItemKilledByPlayerCondition.killedByPlayer())
                                    .when(net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition.randomChance(TOTEM_CHANCE)))
                            .withPool(LootPool.lootPool().add(
                                    net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.EMERALD)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.setCount(
                                                    ContextIntProviders.between(0, 1)))
                                            .apply(net.minecraft.world.level.storage.loot.functions.EnchantedCountIncreaseFunction.lootingMultiplier(
                                                    context.lookup(Registries.ENCHANTMENT),
                                                    ContextFloatProviders.between(0.0F, 1.0F))))
                                            .when(net.minecraft.world.level.storage.loot.predicates.LootItemKilledByPlayerCondition.killedByPlayer()))),
            net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.ENTITY);

    /** Piglin bartering: a single weighted pool replacing the vanilla table. */
    public static final LootTableProvider.SubProviderEntry BARTER_LOOT = new LootTableProvider.SubProviderEntry(
            context -> () -> context.accept(BuiltInLootTables.PIGLIN_BARTERING,
                    LootTable.lootTable()
                            .withPool(LootPool.lootPool()
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.BOOK)
                                            .setWeight(5)
                                            .apply(new net.minecraft.world.level.storage.loot.functions.EnchantRandomlyFunction.Builder()
                                                    .withEnchantment(context.lookup(Registries.ENCHANTMENT)
                                                            .getOrThrow(net.minecraft.world.item.enchantment.Enchantments.SOUL_SPEED))))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.POTION)
                                            .setWeight(8)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetPotionFunction.setPotion(Potions.FIRE_RESISTANCE)))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.SPLASH_POTION)
                                            .setWeight(8)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetPotionFunction.setPotion(Potions.FIRE_RESISTANCE)))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.POTION)
                                            .setWeight(10)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetPotionFunction.setPotion(Potions.WATER)))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.ENDER_PEARL).setWeight(10)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.setCount(ContextIntProviders.between(2, 4))))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.STRING).setWeight(20)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.setCount(ContextIntProviders.between(3, 9))))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.QUARTZ).setWeight(20)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.setCount(ContextIntProviders.between(5, 12))))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.CRYING_OBSIDIAN).setWeight(40)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.setCount(ContextIntProviders.between(1, 3))))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.FIRE_CHARGE).setWeight(40))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.LEATHER).setWeight(40)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.setCount(ContextIntProviders.between(2, 4))))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.SOUL_SAND).setWeight(40)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.setCount(ContextIntProviders.between(2, 8))))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.NETHER_BRICK).setWeight(40)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.setCount(ContextIntProviders.between(2, 8))))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.SPECTRAL_ARROW).setWeight(40)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.setCount(ContextIntProviders.between(6, 12))))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.GRAVEL).setWeight(40)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.setCount(ContextIntProviders.between(8, 16))))
                                    .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(Items.BLACKSTONE).setWeight(40)
                                            .apply(net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.setCount(ContextIntProviders.between(8, 16)))))),
            net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.PIGLIN_BARTER);
}
