/*
 * Registers five furnace blocks under the "hardscrabble" namespace, one block item per furnace,
 * and a single block entity type valid for all of them. The furnace helper builds each block's
 * properties from a map color, a strength and a tool flag, and makes the block emit light while
 * lit. Static fields initialise in textual order, so FURNACES must come after the five blocks and
 * before FURNACE_ITEMS and FURNACE_ENTITY, which both stream it. register then attaches the
 * registers to the mod bus, adds three heat data map types and gives paper and arrows a cooking
 * fuel component.
 */
package dev.mite.metallurgy;

import dev.mite.MiteMod;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.providers.number.floats.ContextFloatProviders;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProvider;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

/**
 * Furnace blocks, their items and shared block entity type, plus the
 * fuel components for paper and arrows.
 */
public final class Metallurgy {
    private Metallurgy() {}

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("hardscrabble");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("hardscrabble");

    /**
     * Package-private; FURNACE_ENTITY below is its only entry here.
     */
    static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "hardscrabble");

    /**
     * Furnaces are distinguished only by map color, strength and whether
     * their drop requires the correct harvest tool.
     */
    public static final DeferredBlock<MiteFurnaceBlock> CLAY_FURNACE =
            furnace("clay_furnace", MapColor.CLAY, 0.6f, false);

    /**
     * This furnace and the three after it pass needsTool as true, so the clay furnace is the only
     * one that drops without the correct tool.
     */
    public static final DeferredBlock<MiteFurnaceBlock> LARGE_CLAY_FURNACE =
            furnace("large_clay_furnace", MapColor.TERRACOTTA_ORANGE, 1.25f, true);

    public static final DeferredBlock<MiteFurnaceBlock> SANDSTONE_FURNACE =
            furnace("sandstone_furnace", MapColor.SAND, 2.0f, true);

    public static final DeferredBlock<MiteFurnaceBlock> OBSIDIAN_FURNACE =
            furnace("obsidian_furnace", MapColor.COLOR_BLACK, 10.0f, true);
    public static final DeferredBlock<MiteFurnaceBlock> NETHERRACK_FURNACE =
            furnace("netherrack_furnace", MapColor.NETHER, 3.5f, true);

    /** Every furnace block. */
    public static final List<DeferredBlock<MiteFurnaceBlock>> FURNACES = List.of(
            CLAY_FURNACE, LARGE_CLAY_FURNACE, SANDSTONE_FURNACE,
            OBSIDIAN_FURNACE, NETHERRACK_FURNACE
    );

    /**
     * Yields one item per furnace, in the same order as FURNACES and under the same registry name
     * as its block. Declaring this above FURNACES would stream a null list.
     */
    public static final List<DeferredItem<BlockItem>> FURNACE_ITEMS = FURNACES.stream()
            .map(ITEMS::registerSimpleBlockItem)
            .toList();

    private static DeferredBlock<MiteFurnaceBlock> furnace(
            final String name, final MapColor color, final float strength, final boolean needsTool
    ) {
        // The lambda adjusts the properties before they reach the MiteFurnaceBlock constructor.
        return BLOCKS.registerBlock(name, MiteFurnaceBlock::new, p -> {
            // The light level is read from each block state, so a lit furnace gives 13 and an
            // unlit one gives 0.
            p.mapColor(color)
                    .strength(strength)
                    .lightLevel(s -> s.getValue(MiteFurnaceBlock.LIT) ? 13 : 0);
            // With needsTool false the properties are returned unchanged. A true value only adds
            // the tool requirement on top of color, strength and light.
            return needsTool ? p.requiresCorrectToolForDrops() : p;
        });
    }

    // All furnaces share one block entity type.
    static final Supplier<BlockEntityType<MiteFurnaceBlockEntity>> FURNACE_ENTITY =
            BLOCK_ENTITIES.register("furnace", () -> new BlockEntityType<>(
                    MiteFurnaceBlockEntity::new,
                    FURNACES.stream().map(s -> (Block) s.get()).toArray(Block[]::new)
            ));

    /** Cooking time provider used when paper is burned as fuel. */
    public static final ResourceKey<ContextIntProvider> TIME_PAPER =
            ResourceKey.create(Registries.CONTEXT_INT_PROVIDER, MiteMod.id("cooking/time_paper"));

    /** Blocks that TNT blasts spare. */
    public static final TagKey<Block> SPARED_BY_TNT =
            TagKey.create(Registries.BLOCK, MiteMod.id("spared_by_tnt"));

    /**
     * Registers the deferred registers, the furnace heat data maps and the
     * fuel components on the mod bus.
     */
    public static void register(final IEventBus modBus) {
        // Each deferred register must be attached to the mod bus so that its entries are created
        // when the bus fires registry events.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        FurnaceHeat.ATTACHMENTS.register(modBus);
        Campfires.register();

        // The three furnace heat data map types are declared here through the data map
        // registration event.
        modBus.addListener((final RegisterDataMapTypesEvent e) -> {
            e.register(FurnaceHeat.FUEL_HEAT);
            e.register(FurnaceHeat.SMELT_HEAT);
            e.register(FurnaceHeat.FURNACE_HEAT);
        });

        // Paper and arrows burn as cooking fuel.
        modBus.addListener((final ModifyDefaultComponentsEvent e) -> {
            // Paper takes its cooking time from the TIME_PAPER provider key declared above, with
            // the default speed multiplier.
            e.modify(Items.PAPER, (c, ctx, item) -> c.set(
                    DataComponents.COOKING_FUEL,
                    new CookingFuel(
                            TIME_PAPER,
                            ContextFloatProviders.COOKING_DEFAULT_SPEED_MULTIPLIER
                    )
            ));
            // Arrows reuse the dry-plants cooking time provider and the same default speed
            // multiplier as paper.
            e.modify(Items.ARROW, (c, ctx, item) -> c.set(
                    DataComponents.COOKING_FUEL,
                    new CookingFuel(
                            ContextIntProviders.COOKING_TIME_DRY_PLANTS,
                            ContextFloatProviders.COOKING_DEFAULT_SPEED_MULTIPLIER
                    )
            ));
        });
    }
}
