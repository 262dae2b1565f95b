/*
 * Registers the mod's tool items, one per tool type and material pair, and keeps each in TOOLS
 * with its type and material so it can be looked up by pair and given English and French names.
 * Each item is built with durability, a Weapon component and a block transformer chosen by its
 * type. When default components are modified, every item that ToolStats.all() yields has its
 * durability, breaking rules, weapon stats, enchantability and parry overwritten from Formulas and
 * its material. register() must receive the mod event bus: it attaches the deferred register,
 * these listeners, the hardness data map and the HarvestRules game-bus handlers.
 */
package dev.mite.harvest;

import dev.mite.MiteMod;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.core.Quality;
import dev.mite.core.ToolType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.component.BlockTransformers;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

/**
 * The tool-line items themselves, plus {@link ModifyDefaultComponentsEvent}
 * which stamps each tool's {@link DataComponents#TOOL} breaking rules,
 * durability, weapon stats, enchantability and {@link BlocksAttacks parry}.
 */
public final class HarvestContent {
    private HarvestContent() {}

    /**
     * Filled by tool() from the static block below, so every tool is queued here before register()
     * hands this register to the mod bus.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("hardscrabble");

    /** A registered tool item with its {@link ToolStats.ToolInfo identity} (name source). */
    public record ToolEntry(DeferredItem<Item> item, ToolStats.ToolInfo info) {
        /**
         * Uses only the registry path, so an item with path "iron_dagger" gets the key
         * "item.hardscrabble.iron_dagger".
         */
        public String langKey() { return "item.hardscrabble." + item.getId().getPath(); }

        /**
         * Title-cases the enum names word by word, so ANCIENT_METAL with BATTLE_AXE gives "Ancient
         * Metal Battle Axe" and COPPER with SHEARS gives "Copper Shears"; wood and gold take
         * adjective forms instead.
         */
        public String en() {
            String material = switch (info.material()) {
                case WOOD -> "Wooden";
                case GOLD -> "Golden";
                case ANCIENT_METAL -> "Ancient Metal";
                default -> info.material().name().charAt(0)
                        + info.material().name().substring(1).toLowerCase(Locale.ROOT);
            };
            String type = Arrays.stream(info.type().name().split("_"))
                    .map(w -> w.charAt(0) + w.substring(1).toLowerCase(Locale.ROOT))
                    .collect(Collectors.joining(" "));
            return material + " " + type;
        }

        /**
         * Puts the noun first and the material after "en", so BATTLE_AXE on COPPER gives "Hache de
         * bataille en cuivre". A type or material missing from these switches throws, but every
         * pair registered by the static block is covered.
         */
        public String fr() {
            String type = switch (info.type()) {
                case PICKAXE -> "Pioche"; case AXE -> "Hache"; case SHOVEL -> "Pelle";
                case HOE -> "Houe"; case SWORD -> "\u00c9p\u00e9e"; case HATCHET -> "Hachette";
                case DAGGER -> "Dague"; case KNIFE -> "Couteau"; case CUDGEL -> "Gourdin";
                case CLUB -> "Massue"; case BATTLE_AXE -> "Hache de bataille";
                case WAR_HAMMER -> "Marteau de guerre"; case MATTOCK -> "Hoyau";
                case SCYTHE -> "Faux"; case SHEARS -> "Cisailles";
                default -> throw new IllegalStateException(info.type().name());
            };
            String material = switch (info.material()) {
                case WOOD -> "bois"; case GOLD -> "or"; case ANCIENT_METAL -> "m\u00e9tal ancien";
                case FLINT -> "silex"; case OBSIDIAN -> "obsidienne"; case COPPER -> "cuivre";
                case IRON -> "fer"; case SILVER -> "argent"; case MITHRIL -> "mithril";
                case ADAMANTIUM -> "adamantium";
                default -> throw new IllegalStateException(info.material().name());
            };
            return type + " en " + material;
        }
    }

    /**
     * Holds entries in registration order and is searched linearly by item(); the static block
     * adds 78 entries.
     */
    public static final List<ToolEntry> TOOLS = new ArrayList<>();

    /** Two-handed hybrid tool types, made from every metal. */
    public static final List<ToolType> HYBRIDS =
            List.of(ToolType.BATTLE_AXE, ToolType.WAR_HAMMER, ToolType.MATTOCK, ToolType.SCYTHE);
    /** Item tag of lashing materials. */
    public static final net.minecraft.tags.TagKey<Item> LASHINGS =
            net.minecraft.tags.TagKey.create(Registries.ITEM, MiteMod.id("lashings"));
    static {
        // This block must stay below ITEMS, TOOLS and HYBRIDS, since static fields initialise in
        // textual order and tool() needs all three. Each type and material pair appears only once,
        // which keeps the registry names from name() unique and makes item() unambiguous.
        for (Material m : List.of(Material.FLINT, Material.OBSIDIAN))
            for (ToolType t : List.of(ToolType.HATCHET, ToolType.KNIFE, ToolType.AXE, ToolType.SHOVEL))
                tool(t, m);
        tool(ToolType.CUDGEL, Material.WOOD);
        tool(ToolType.CLUB, Material.WOOD);
        for (Material m : List.of(Material.COPPER, Material.IRON, Material.GOLD)) {
            for (ToolType t : List.of(ToolType.HATCHET, ToolType.DAGGER)) tool(t, m);
        }
        // Full tool sets for the rarer metals.
        for (Material m : List.of(Material.SILVER, Material.ANCIENT_METAL, Material.MITHRIL, Material.ADAMANTIUM))
            for (ToolType t : List.of(ToolType.PICKAXE, ToolType.AXE, ToolType.SHOVEL, ToolType.HOE,
                    ToolType.SWORD, ToolType.HATCHET, ToolType.DAGGER)) tool(t, m);
        // The hybrids, on every metal.
        for (Material m : List.of(Material.COPPER, Material.SILVER, Material.GOLD, Material.IRON,
                Material.ANCIENT_METAL, Material.MITHRIL, Material.ADAMANTIUM))
            for (ToolType t : HYBRIDS) tool(t, m);
        // Shears from every metal except iron.
        for (Material m : List.of(Material.COPPER, Material.SILVER, Material.GOLD,
                Material.ANCIENT_METAL, Material.MITHRIL, Material.ADAMANTIUM))
            tool(ToolType.SHEARS, m);
    }

    /** Vanilla items hidden from the creative tabs. */
    public static final List<Item> REMOVED = List.of(
            Items.WOODEN_PICKAXE, Items.WOODEN_AXE, Items.WOODEN_SWORD, Items.WOODEN_HOE, Items.WOODEN_SPEAR,
            Items.STONE_PICKAXE, Items.STONE_AXE, Items.STONE_SHOVEL, Items.STONE_SWORD, Items.STONE_HOE,
            Items.STONE_SPEAR,
            Items.DIAMOND_PICKAXE, Items.DIAMOND_AXE, Items.DIAMOND_SHOVEL, Items.DIAMOND_SWORD,
            Items.DIAMOND_HOE, Items.DIAMOND_SPEAR,
            Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS,
            Items.DIAMOND_HORSE_ARMOR, Items.DIAMOND_NAUTILUS_ARMOR,
            Items.FISHING_ROD);

    /** Sandstone-family blocks that axes also mine. */
    public static final List<net.minecraft.world.level.block.Block> SANDSTONE = List.of(
            net.minecraft.world.level.block.Blocks.SANDSTONE,
            net.minecraft.world.level.block.Blocks.CUT_SANDSTONE,
            net.minecraft.world.level.block.Blocks.CHISELED_SANDSTONE,
            net.minecraft.world.level.block.Blocks.RED_SANDSTONE,
            net.minecraft.world.level.block.Blocks.CUT_RED_SANDSTONE,
            net.minecraft.world.level.block.Blocks.CHISELED_RED_SANDSTONE);

    /**
     * Returns the first entry matching both type and material; a pair that was never registered,
     * such as iron shears, throws NoSuchElementException. The final get() needs the registry entry
     * to exist.
     */
    public static Item item(ToolType type, Material material) {
        return TOOLS.stream().filter(t -> t.info().type() == type && t.info().material() == material)
                .findFirst().orElseThrow().item().get();
    }

    /**
     * Builds the registry path, so (BATTLE_AXE, ANCIENT_METAL) gives "ancient_metal_battle_axe"
     * and (CUDGEL, WOOD) gives "wooden_cudgel".
     */
    static String name(ToolType type, Material material) {
        String m = switch (material) {
            case WOOD -> "wooden";
            case GOLD -> "golden";
            default -> material.name().toLowerCase(java.util.Locale.ROOT);
        };
        return m + "_" + type.name().toLowerCase(java.util.Locale.ROOT);
    }

    private static void tool(ToolType type, Material material) {
        DeferredItem<Item> item = ITEMS.registerItem(name(type, material), props -> {
            // Durability is for average quality; modifyComponents later sets the same value again.
            // The Weapon takes 1 wear per attack and disables a target's blocking for 5 seconds
            // only for axes and battle axes, a value modifyComponents carries over when it
            // replaces this Weapon.
            props.durability(Formulas.toolDurability(type, material, Quality.AVERAGE))
                    .component(DataComponents.WEAPON, new Weapon(
                            1, type == ToolType.AXE || type == ToolType.BATTLE_AXE ? 5f : 0f));
            // Stripping, path-making and tilling by head type.
            switch (type) {
                // The transformer is fetched through the lookup passed to delayedComponent rather
                // than at item construction; axes, hatchets and battle axes share the axe
                // transformer.
                case AXE, HATCHET, BATTLE_AXE -> props.delayedComponent(
                        DataComponents.BLOCK_TRANSFORMER, c -> c.getOrThrow(BlockTransformers.AXE));
                case SHOVEL -> props.delayedComponent(
                        DataComponents.BLOCK_TRANSFORMER, c -> c.getOrThrow(BlockTransformers.SHOVEL));
                // Mattocks till like hoes; the other hybrids and blades get no transformer.
                case HOE, MATTOCK -> props.delayedComponent(
                        DataComponents.BLOCK_TRANSFORMER, c -> c.getOrThrow(BlockTransformers.HOE));
                default -> {}
            }
            // Only shears are built as ShearsItem; every other tool is a plain Item.
            return type == ToolType.SHEARS ? new ShearsItem(props) : new Item(props);
        });
        // Added after the item is queued, so TOOLS order matches registration order.
        TOOLS.add(new ToolEntry(item, new ToolStats.ToolInfo(type, material)));
    }

    /**
     * Builds the breaking rules of a tool: tag rules for digging tools, cobweb
     * and shearing speeds for shears, sword rules for blades and none for the
     * rest. Shear and blade speeds scale with the material's efficiency
     * relative to iron.
     */
    static Tool toolComponent(ToolStats.ToolInfo info, HolderLookup.Provider context) {
        // Blocks are resolved through the supplied lookup, so tag holders come from the context
        // being built.
        HolderLookup.RegistryLookup<Block> blocks = context.lookupOrThrow(Registries.BLOCK);
        float speed = Formulas.toolSpeed(info.type(), info.material());
        // Picks the mineable tags by head type; hybrid heads combine tags, so a mattock gets one
        // rule for hoe blocks and one for shovel blocks, both at the same speed.
        List<TagKey<Block>> efficient = switch (info.type()) {
            case PICKAXE, WAR_HAMMER -> List.of(BlockTags.MINEABLE_WITH_PICKAXE);
            case AXE, HATCHET, BATTLE_AXE -> List.of(BlockTags.MINEABLE_WITH_AXE);
            case SHOVEL -> List.of(BlockTags.MINEABLE_WITH_SHOVEL);
            case HOE -> List.of(BlockTags.MINEABLE_WITH_HOE);
            case MATTOCK -> List.of(BlockTags.MINEABLE_WITH_HOE, BlockTags.MINEABLE_WITH_SHOVEL);
            case SCYTHE -> List.of(BlockTags.MINEABLE_WITH_HOE, BlockTags.SWORD_EFFICIENT);
            default -> List.<TagKey<Block>>of();
        };
        // Only digging heads take this branch; shears, blades and club-like tools fall through to
        // the cases below.
        if (!efficient.isEmpty()) {
            List<Tool.Rule> rules = new ArrayList<>(efficient.stream()
                    .map(t -> Tool.Rule.minesAndDrops(blocks.getOrThrow(t), speed)).toList());
            // Matches axes, hatchets and battle axes, the only types whose list holds the axe tag.
            if (efficient.contains(BlockTags.MINEABLE_WITH_AXE)) {
                // Axes also mine terracotta, clay and the sandstone family.
                rules.add(Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.TERRACOTTA), speed));
                // Clay and the SANDSTONE blocks are single holders wrapped directly, since they
                // are named blocks rather than a tag.
                rules.add(Tool.Rule.minesAndDrops(HolderSet.direct(
                        BuiltInRegistries.BLOCK.wrapAsHolder(Blocks.CLAY)), speed));
                rules.add(Tool.Rule.minesAndDrops(HolderSet.direct(SANDSTONE.stream()
                        .map(BuiltInRegistries.BLOCK::wrapAsHolder).toList()), speed));
            }
            // Rules are checked in list order and the first match sets the speed. Blocks matched
            // by no rule break at 1. The tool takes no wear per block here: HarvestRules wears it
            // by the block's hardness when the block drops.
            return new Tool(rules, 1f, 0, true);
        }
        // The material's efficiency as a ratio to iron's, so iron gives 1 and iron-speed shears
        // would cut cobweb at 15, major shear blocks at 5 and minor ones at 2.
        float scale = info.material().efficiency / Material.IRON.efficiency;
        // Only cobweb gets minesAndDrops; the shear tags just override speed and grant no drops.
        if (info.type() == ToolType.SHEARS) return new Tool(
                List.of(
                        Tool.Rule.minesAndDrops(HolderSet.direct(BuiltInRegistries.BLOCK
                                .wrapAsHolder(net.minecraft.world.level.block.Blocks.COBWEB)), 15f * scale),
                        Tool.Rule.overrideSpeed(blocks.getOrThrow(BlockTags.SHEARS_EXTREME_BREAKING_SPEED), 15f * scale),
                        Tool.Rule.overrideSpeed(blocks.getOrThrow(BlockTags.SHEARS_MAJOR_BREAKING_SPEED), 5f * scale),
                        Tool.Rule.overrideSpeed(blocks.getOrThrow(BlockTags.SHEARS_MINOR_BREAKING_SPEED), 2f * scale)),
                1f, 0, true);
        // Swords, daggers and knives share sword-like rules.
        if (info.type() == ToolType.SWORD || info.type() == ToolType.DAGGER || info.type() == ToolType.KNIFE) return new Tool(
                List.of(
                        Tool.Rule.minesAndDrops(HolderSet.direct(BuiltInRegistries.BLOCK
                                .wrapAsHolder(net.minecraft.world.level.block.Blocks.COBWEB)), 15f * scale),
                        Tool.Rule.overrideSpeed(blocks.getOrThrow(BlockTags.SWORD_INSTANTLY_MINES), Float.MAX_VALUE),
                        Tool.Rule.overrideSpeed(blocks.getOrThrow(BlockTags.SWORD_EFFICIENT), 1.5f * scale),
                        Tool.Rule.overrideSpeed(HolderSet.direct(BuiltInRegistries.BLOCK
                                .wrapAsHolder(net.minecraft.world.level.block.Blocks.HAY_BLOCK)), 1.5f * scale),
                        Tool.Rule.overrideSpeed(blocks.getOrThrow(BlockTags.WOOL_CARPETS), 1.5f * scale)),
                1f, 0, false);
        // Cudgels, clubs and any other type not handled above reach here and break every block at
        // the default speed of 1.
        return new Tool(List.of(), 1f, 0, true); // other tools get no breaking rules
    }

    /**
     * The Weapon is read before it is replaced so its blocking-disable seconds survive; an item
     * with no Weapon component gets 0. Attack wear comes from Formulas by type.
     */
    private static void modifyComponents(ModifyDefaultComponentsEvent event) {
        ToolStats.all().forEach((item, info) -> event.modify(item, (components, context, startingItem) -> {
            Weapon weapon = components.get(DataComponents.WEAPON);
            components.set(DataComponents.MAX_DAMAGE, Formulas.toolDurability(
                    info.type(), info.material(), Quality.AVERAGE));
            components.set(DataComponents.TOOL, toolComponent(info, context));
            components.set(DataComponents.WEAPON, new Weapon(Formulas.attackWear(info.type()),
                    weapon == null ? 0f : weapon.disableBlockingForSeconds()));
            // Materials with enchantability of 0 or less keep whatever Enchantable they already
            // had.
            if (info.material().enchantability > 0)
                components.set(DataComponents.ENCHANTABLE, new Enchantable(info.material().enchantability));
            // Everything but daggers, hatchets and spears can parry.
            if (info.type() != ToolType.DAGGER && info.type() != ToolType.HATCHET
                    && info.type() != ToolType.SPEAR)
                components.set(DataComponents.BLOCKS_ATTACKS, parry(info.type(), context));
        }));
    }

    /** A parry: halves damage from within a 90-degree arc, blocked hits wear
     *  the weapon by its attack wear, and shield-bypassing damage is not
     *  parried. */
    static BlocksAttacks parry(ToolType type, HolderLookup.Provider context) {
        // A block delay of 0 makes the parry work immediately. The damage function has threshold 0
        // and factor 0, so every blocked hit costs a flat attackWear no matter the damage, while
        // the reduction halves it, so an 8-point hit inside the arc deals 4.
        return new BlocksAttacks(0f, 1f,
                List.of(new BlocksAttacks.DamageReduction(90f, Optional.empty(), 0f, 0.5f)),
                new BlocksAttacks.ItemDamageFunction(0f, Formulas.attackWear(type), 0f),
                Optional.of(context.lookupOrThrow(Registries.DAMAGE_TYPE)
                        .getOrThrow(DamageTypeTags.BYPASSES_SHIELD)),
                Optional.of(SoundEvents.SHIELD_BLOCK), Optional.empty());
    }

    /**
     * Items stay registered and usable; they are only dropped from the tab and search listings.
     */
    private static void hideRemoved(BuildCreativeModeTabContentsEvent event) {
        event.removeIf(stack -> REMOVED.contains(stack.getItem()), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
    }

    /**
     * The mod bus takes item registration, component modification, tab contents and the data map
     * type; break speed, harvest checks and drops are handled on the game bus by HarvestRules.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        modBus.addListener(HarvestContent::modifyComponents);
        modBus.addListener(HarvestContent::hideRemoved);
        modBus.addListener((RegisterDataMapTypesEvent e) ->
                e.register(HarvestRules.BLOCK_HARDNESS));
        NeoForge.EVENT_BUS.addListener(HarvestRules::onBreakSpeed);
        NeoForge.EVENT_BUS.addListener(HarvestRules::onHarvestCheck);
        NeoForge.EVENT_BUS.addListener(HarvestRules::onBlockDrops);
    }
}
