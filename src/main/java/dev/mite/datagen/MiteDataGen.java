/*
 * Hooks the mod's data generation into two NeoForge events. The client gather handler registers
 * data providers for language files, models, data maps, tags, loot modifiers and removals. Each is
 * built from the pack output and, for the lookup-based ones, the registry lookup future. The
 * registry-entries handler chains each system's recipe providers, loot sub-providers and registry
 * bootstrap methods. Several registries, such as biome modifiers, placed features and dimension
 * types, receive bootstraps from more than one system. The class only wires factories together and
 * holds no state.
 */
package dev.mite.datagen;

import dev.mite.combat.ArmorAssets;
import dev.mite.combat.CombatData;
import dev.mite.crafting.CraftingData;
import dev.mite.dimension.runegate.RunegateData;
import dev.mite.enchanting.EnchantingData;
import dev.mite.enchanting.MiteEnchantments;
import dev.mite.entity.ai.AiData;
import dev.mite.entity.mob.MobData;
import dev.mite.environment.Environment;
import dev.mite.equipment.EquipmentData;
import dev.mite.farming.FarmingData;
import dev.mite.harvest.HarvestData;
import dev.mite.lunar.MiteSky;
import dev.mite.material.MaterialData;
import dev.mite.metabolism.MetabolismData;
import dev.mite.metallurgy.MetallurgyData;
import dev.mite.progression.MiteAdvancements;
import dev.mite.trading.TradingData;
import dev.mite.treasure.ReferenceTables;
import dev.mite.treasure.TreasureData;
import dev.mite.underworld.UnderworldData;
import dev.mite.worldgen.WorldgenData;
import dev.mite.worldgen.dungeon.DungeonLoot;
import dev.mite.worldgen.structure.StructureLoot;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.advancements.AdvancementSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.data.event.GatherDataRegistryEntriesEvent;
import net.neoforged.neoforge.data.event.PackGenerator;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Subscribes every domain's data emitter during client-side data generation. */
@EventBusSubscriber(modid = "hardscrabble")
public final class MiteDataGen {

    private MiteDataGen() {
    }

    /**
     * Each createProvider call receives a factory, and the cast fixes its shape. FromOutput
     * factories take only the PackOutput. FromOutputLookup factories also take the registry lookup
     * future, matching constructors such as MiteBlockTags(PackOutput, CompletableFuture).
     */
    @SubscribeEvent
    static void gather(final GatherDataEvent.Client event) {
        // English and French language files.
        event.createProvider((PackGenerator.DataProviderFromOutput) out -> new MiteLang(out, "en_us"));
        // This is the same MiteLang class again; the lambda supplies the locale code, which a
        // plain constructor reference could not.
        event.createProvider((PackGenerator.DataProviderFromOutput) out -> new MiteLang(out, "fr_fr"));
        event.createProvider((PackGenerator.DataProviderFromOutput) MaterialData.Models::new);
        // MetabolismData itself is a lookup-based provider, while its nested Models needs only the
        // output, so the two are registered separately.
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) MetabolismData::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) MetabolismData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) CraftingData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) CraftingData.DataMaps::new);
        // The tag aggregators (items here, then blocks, entity types and biomes below) each gather
        // every listed system's contributions into one provider per tag type.
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) MiteItemTags::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) HarvestData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) HarvestData.BlockHardness::new);
        // The removal provider is registered twice, once for each flag value.
        event.createProvider((PackGenerator.DataProviderFromOutputLookup)
            (out, lookup) -> new HarvestData.Removals(out, lookup, false));
        event.createProvider((PackGenerator.DataProviderFromOutputLookup)
            (out, lookup) -> new HarvestData.Removals(out, lookup, true));
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) HarvestData.GravelLoot::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) MetallurgyData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) MetallurgyData.DataMaps::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) CombatData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) WorldgenData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) MiteBlockTags::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) EnchantingData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) EnchantingData.EnchantmentTagsGen::new);
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) EnchantingData.LootModifiers::new);
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) StructureLoot.LootModifiers::new);
        // As with the harvest removals: one instance per flag value.
        event.createProvider((PackGenerator.DataProviderFromOutputLookup)
            (out, lookup) -> new EnchantingData.NetheriteRemovals(out, lookup, false));
        event.createProvider((PackGenerator.DataProviderFromOutputLookup)
            (out, lookup) -> new EnchantingData.NetheriteRemovals(out, lookup, true));
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) MiteEntityTypeTags::new);
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) AiData.DataMaps::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) MobData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) MobData.DamageTags::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) UnderworldData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutputLookup) MiteBiomeTags::new);
        // This class is written out in full because the simple name UnderworldData already refers
        // to the imported dev.mite.underworld class. The two are distinct classes, each with its
        // own Models.
        event.createProvider((PackGenerator.DataProviderFromOutput) dev.mite.dimension.UnderworldData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) RunegateData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) FarmingData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) EquipmentData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) TreasureData.Models::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) ReferenceTables::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) ArmorAssets::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) MobData.Sounds::new);
    }

    /**
     * Each chain starts either from the event or from gatherFor("hardscrabble", "minecraft"). It
     * then attaches recipe providers, loot entries and add(registryKey, bootstrap) pairs. Only the
     * chains started through gatherFor carry those two namespace strings.
     */
    @SubscribeEvent
    static void gatherEntries(final GatherDataRegistryEntriesEvent event) {
        event.recipe(MaterialData.Recipes::new);
        // SubProviderEntry pairs a loot sub-provider factory with the parameter set its tables are
        // validated against; here that set is BLOCK. Constants such as MetallurgyData.LOOT are
        // passed as ready entries instead.
        event.recipe(CraftingData.Recipes::new).lootTable(
            new LootTableProvider.SubProviderEntry(CraftingData.Loot::new, LootContextParamSets.BLOCK));
        event.recipe(HarvestData.Recipes::new);
        event.recipe(MetabolismData.Recipes::new);
        event.recipe(CombatData.Recipes::new);
        // Metallurgy is the only recipe chain started through gatherFor, and it also bootstraps
        // fuel times into the context int provider registry.
        event.gatherFor("hardscrabble", "minecraft").recipe(MetallurgyData.Recipes::new).lootTable(
            MetallurgyData.LOOT).add(Registries.CONTEXT_INT_PROVIDER, MetallurgyData::fuelTimes);
        // One lootTable call takes both the worldgen tables and the structure loot. The adds then
        // register features, placed features and biome modifiers from WorldgenData.
        event.recipe(WorldgenData.Recipes::new).lootTable(
                WorldgenData.LOOT, StructureLoot.LOOT)
            .add(Registries.FEATURE, WorldgenData::features)
            .add(Registries.PLACED_FEATURE, WorldgenData::placedFeatures)
            .add(NeoForgeRegistries.Keys.BIOME_MODIFIERS, WorldgenData::biomeModifiers);
        // Enchanting mixes a block-parameter sub-provider with the ready STRUCTURE_LOOT entry, and
        // bootstraps enchantments through MiteEnchantments rather than EnchantingData.
        event.recipe(EnchantingData.Recipes::new).lootTable(
                new LootTableProvider.SubProviderEntry(EnchantingData.Loot::new, LootContextParamSets.BLOCK),
                EnchantingData.STRUCTURE_LOOT)
            .add(Registries.ENCHANTMENT, MiteEnchantments::bootstrap);
        // MobData has no recipes, so its chain starts with lootTable directly on the event.
        event.lootTable(MobData.LOOT)
            .add(NeoForgeRegistries.Keys.BIOME_MODIFIERS, MobData::biomeModifiers);
        event.recipe(UnderworldData.Recipes::new)
            .lootTable(UnderworldData.LOOT)
            .add(Registries.FEATURE, UnderworldData::features)
            .add(Registries.PLACED_FEATURE, UnderworldData::placedFeatures)
            .add(NeoForgeRegistries.Keys.BIOME_MODIFIERS, UnderworldData::biomeModifiers);
        // Advancements come twice: MiteAdvancements on the plain event, and its Story variant
        // through gatherFor.
        event.advancement(MiteAdvancements::new);
        event.gatherFor("hardscrabble", "minecraft")
            .advancement(MiteAdvancements.Story::new);
        // In this handler the dimension UnderworldData contributes only registry entries:
        // dimension types, material rules, noise settings, placed features, biomes and level
        // stems. Its overworld dimension type is added separately at the end, through gatherFor.
        event.add(Registries.DIMENSION_TYPE, dev.mite.dimension.UnderworldData::dimensionTypes)
            .add(Registries.MATERIAL_RULE, dev.mite.dimension.UnderworldData::materialRules)
            .add(Registries.NOISE_SETTINGS, dev.mite.dimension.UnderworldData::noiseSettings)
            .add(Registries.PLACED_FEATURE, dev.mite.dimension.UnderworldData::placedFeatures)
            .add(Registries.BIOME, dev.mite.dimension.UnderworldData::biomes)
            .add(Registries.LEVEL_STEM, dev.mite.dimension.UnderworldData::levelStems);
        event.recipe(RunegateData.Recipes::new).lootTable(RunegateData.LOOT);
        // Dungeon loot and the vanilla ore loot share one gatherFor chain with the worldgen
        // material rules and nether noise. This chain is kept apart from the plain WorldgenData
        // chain above.
        event.gatherFor("hardscrabble", "minecraft")
            .lootTable(DungeonLoot.LOOT, WorldgenData.VANILLA_ORE_LOOT)
            .add(Registries.MATERIAL_RULE, WorldgenData::materialRules)
            .add(Registries.NOISE_SETTINGS, WorldgenData::netherNoise);
        event.recipe(FarmingData.Recipes::new).lootTable(FarmingData.LOOT)
            .add(NeoForgeRegistries.Keys.BIOME_MODIFIERS, FarmingData::biomeModifiers);
        event.recipe(EquipmentData.Recipes::new).lootTable(EquipmentData.LOOT);
        event.recipe(TreasureData.Recipes::new).lootTable(
            new LootTableProvider.SubProviderEntry(TreasureData.Loot::new, LootContextParamSets.BLOCK));
        // Carvers, gathered alongside the vanilla namespace.
        event.gatherFor("hardscrabble", "minecraft").add(Registries.CARVER, Environment::carvers);
        // Unlike its carvers, Environment's biome modifiers go through the plain event, not
        // gatherFor.
        event.add(NeoForgeRegistries.Keys.BIOME_MODIFIERS, Environment::biomeModifiers);
        // Golem, barter and evoker loot plus villager trades and trade sets.
        event.gatherFor("hardscrabble", "minecraft")
            .lootTable(TradingData.GOLEM_LOOT, TradingData.BARTER_LOOT, TradingData.EVOKER_LOOT)
            .add(Registries.VILLAGER_TRADE, TradingData::trades)
            .add(Registries.TRADE_SET, TradingData::tradeSets);
        // The emerald ore placed feature gets its own gatherFor chain, apart from WorldgenData's
        // other placed features on the plain chain.
        event.gatherFor("hardscrabble", "minecraft")
            .add(Registries.PLACED_FEATURE, WorldgenData::emeraldOre);
        event.gatherFor("hardscrabble", "minecraft")
            .add(Registries.PROCESSOR_LIST, FarmingData::villageFarms);
        // The moon timeline and the overworld dimension type.
        event.gatherFor("hardscrabble", "minecraft")
            .add(Registries.TIMELINE, MiteSky::moonTimeline)
            .add(Registries.DIMENSION_TYPE, dev.mite.dimension.UnderworldData::overworldType);
    }
}
