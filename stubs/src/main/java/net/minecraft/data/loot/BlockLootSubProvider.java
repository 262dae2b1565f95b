// Stand-in for Minecraft's BlockLootSubProvider: block loot-table helpers; run() checks every known block got a table.
package net.minecraft.data.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.UniformContainerBase;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.predicates.InvertedLootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootPredicates;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    protected final Set<Item> explosionResistant;
    protected final FeatureFlagSet enabledFeatures;
    protected final HolderGetter<Block> blocks;
    private final LootTableSubProvider.Context context;
    private final Map<ResourceKey<LootTable>, LootTable.Builder> map = new HashMap<>();

    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures, LootTableSubProvider.Context context) {
        this.explosionResistant = explosionResistant;
        this.enabledFeatures = enabledFeatures;
        this.context = context;
        this.blocks = context.lookup(Registries.BLOCK);
    }

    protected abstract void generate();

    protected abstract Iterable<Block> getKnownBlocks();

    @Override
    public void run() {
        map.clear();
        generate();
        for (Block block : getKnownBlocks()) {
            ResourceKey<LootTable> key = block.getLootTable().orElse(null);
            // Feature flags are ignored and leftover tables for unknown blocks pass silently,
            // unlike Minecraft, which skips disabled blocks and throws on leftovers.
            if (key != null && !map.containsKey(key)) throw new IllegalStateException("Missing loot table " + key.identifier() + " for " + block);
        }
        map.forEach(context::accept);
    }

    protected void add(Block block, LootTable.Builder table) {
        map.put(block.getLootTable().orElseThrow(() -> new IllegalStateException(block + " has no loot table")), table);
    }

    protected void add(Block block, Function<Block, LootTable.Builder> factory) { add(block, factory.apply(block)); }

    protected void dropSelf(Block block) { add(block, createSingleItemTable(block)); }

    private Holder<LootItemCondition> silkTouch() {
        return context.lookup(Registries.PREDICATE).get(LootPredicates.TOOL_CAN_SILK_TOUCH).<Holder<LootItemCondition>>map(h -> h)
                .orElseGet(() -> Holder.direct(LootItemCondition.absent(LootPredicates.TOOL_CAN_SILK_TOUCH)));
    }

    protected <T extends UniformContainerBase.Builder<?>> T applyExplosionDecay(ItemLike item, T entry) {
        if (!explosionResistant.contains(item.asItem())) entry.apply(() -> LootItemFunction.of("minecraft:explosion_decay", (stack, c) -> stack, o -> {}));
        return entry;
    }

    protected LootPool.Builder applyExplosionCondition(ItemLike item, LootPool.Builder pool) {
        return explosionResistant.contains(item.asItem()) ? pool : pool.when(ExplosionCondition.survivesExplosion());
    }

    protected LootTable.Builder createSingleItemTable(ItemLike item) {
        return LootTable.lootTable().withPool(applyExplosionCondition(item, LootPool.lootPool()
                .setRolls(ContextIntProviders.exactly(1)).add(LootItem.lootTableItem(item))));
    }

    protected LootTable.Builder createSilkTouchDispatchTable(Block block, LootPoolEntryContainer.Builder<?> otherwise) {
        Holder<LootItemCondition> silk = silkTouch();
        return LootTable.lootTable()
                .withPool(LootPool.lootPool().setRolls(ContextIntProviders.exactly(1)).when(silk).add(LootItem.lootTableItem(block)))
                .withPool(LootPool.lootPool().setRolls(ContextIntProviders.exactly(1)).when(InvertedLootItemCondition.invert(silk)).add(otherwise));
    }

    protected LootTable.Builder createSingleItemTableWithSilkTouch(Block block, ItemLike item) {
        return createSilkTouchDispatchTable(block, applyExplosionDecay(block, LootItem.lootTableItem(item)));
    }

    /**
     * This stub drops only the block item, while Minecraft's table also copies the block entity's
     * custom name onto the drop.
     */
    protected LootTable.Builder createNameableBlockEntityTable(Block block) { return createSingleItemTable(block); }

    /**
     * This stub drops for every door half, while Minecraft's table drops only when the lower half
     * is broken.
     */
    protected LootTable.Builder createDoorTable(Block block) { return createSingleItemTable(block); }

    /**
     * Seeds always drop here; Minecraft drops grown or seeds as alternatives, adds a
     * fortune-scaled seed bonus when mature, and applies explosion decay.
     */
    protected LootTable.Builder createCropDrops(Block crop, Item grown, Item seeds, LootItemCondition.Builder mature) {
        return LootTable.lootTable()
                .withPool(LootPool.lootPool().add(LootItem.lootTableItem(seeds)))
                .withPool(LootPool.lootPool().when(mature).add(LootItem.lootTableItem(grown)));
    }
}
