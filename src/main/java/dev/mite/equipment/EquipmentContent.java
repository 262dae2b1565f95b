/*
 * Registers the mod's per-metal blocks and items in the "hardscrabble" namespace and keeps lookup
 * tables for them. The static initializer runs when the class loads. It walks a fixed metal list
 * and registers a stone bucket for all seven metals and a full bucket family for six of them,
 * since iron reuses the vanilla buckets. It also registers doors and bars for every metal except
 * copper, then fishing rods for nine materials. Each item() call, and each door or bars
 * registration, appends a {key, English, French} row to LANG. register() attaches both deferred
 * registers to the mod bus and hooks the bucket, fishing and dispenser handlers.
 */
package dev.mite.equipment;

import dev.mite.core.Material;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jspecify.annotations.Nullable;

/**
 * Per-metal equipment: buckets (iron uses the vanilla ones), metal doors and
 * bars, fishing rods by hook material, and worms as food.
 */
public final class EquipmentContent {

        private EquipmentContent() {}

        /**
         * The hand-written LANG keys ("item.hardscrabble.", "block.hardscrabble.") must match this
         * namespace.
         */
        static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("hardscrabble");
        static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("hardscrabble");

        /** {@code {key, englishName, frenchName}} translation entries. */
        public static final List<String[]> LANG = new ArrayList<>();

        /** The items of one metal's bucket family. */
        public record BucketSet(
                Material metal,
                Supplier<? extends Item> empty,
                Supplier<? extends Item> water,
                Supplier<? extends Item> lava,
                Supplier<? extends Item> milk,
                /** What a lava bucket becomes when cooled under water. */
                Supplier<? extends Item> stone) {}

        /**
         * Pairs a hook material with its rod item; RODS keeps them in registration order, from
         * flint to adamantium.
         */
        public record Rod(Material hook, DeferredItem<Fishing.RodItem> item) {}

        /** Bucket families by metal; iron's are the vanilla buckets. */
        public static final Map<Material, BucketSet> BUCKETS = new EnumMap<>(Material.class);

        /** Fishing rods by hook material. */
        public static final List<Rod> RODS = new ArrayList<>();

        /** Metal doors by material (none for copper). */
        public static final Map<Material, DeferredBlock<DoorBlock>> DOORS = new EnumMap<>(Material.class);

        /** Metal bars by material (none for copper). */
        public static final Map<Material, DeferredBlock<IronBarsBlock>> BARS = new EnumMap<>(Material.class);

        /** One nutrition point and no saturation. */
        public static final DeferredItem<Item> WORM = food("worm", "Worm", "Ver de terre");

        /**
         * Goes through food() like WORM, so it gets the same nutrition and saturation.
         */
        public static final DeferredItem<Item> COOKED_WORM = food("cooked_worm", "Cooked Worm", "Ver cuit");

        static {
                // List order sets the order of rows in LANG; the EnumMaps still iterate in
                // Material declaration order.
                for (Material m : List.of(Material.COPPER, Material.SILVER, Material.GOLD, Material.IRON,
                                Material.ANCIENT_METAL, Material.MITHRIL, Material.ADAMANTIUM)) {
                        String n = m.id();
                        // Registered before the iron check so that iron gets a stone bucket too;
                        // it stacks to 1.
                        DeferredItem<Item> stone = item(n + "_stone_bucket", en(m) + " Bucket of Stone",
                                        "Seau de pierre en " + fr(m),
                                        p -> new Item(p.stacksTo(1)));
                        // Iron's set mixes vanilla suppliers with the new stone bucket, so lookups
                        // such as metalOf(Items.WATER_BUCKET) give IRON.
                        if (m == Material.IRON) {
                                // Iron uses the vanilla buckets; only the stone bucket is new.
                                BUCKETS.put(m, new BucketSet(m, () -> Items.BUCKET, () -> Items.WATER_BUCKET,
                                                () -> Items.LAVA_BUCKET, () -> Items.MILK_BUCKET, stone));
                                continue;
                        }
                        // Empty buckets stack to 16 and filled ones to 1. The empty item is added
                        // to ITEMS before its fillers, whose factories call empty.get() for the
                        // craft remainder and the milk conversion.
                        DeferredItem<Item> empty = item(n + "_bucket", en(m) + " Bucket", "Seau en " + fr(m),
                                        p -> new Item(p.stacksTo(16)));
                        // Components follow the record order: empty, water, lava, milk, stone.
                        // Milk reuses the vanilla milk consumable and turns back into this metal's
                        // empty bucket once drunk.
                        BUCKETS.put(m, new BucketSet(m, empty,
                                        item(n + "_water_bucket", en(m) + " Water Bucket",
                                                        "Seau d'eau en " + fr(m),
                                                        p -> new BucketItem(Fluids.WATER,
                                                                        p.craftRemainder(empty.get())
                                                                                        .stacksTo(1))),
                                        item(n + "_lava_bucket", en(m) + " Lava Bucket", "Seau de lave en " + fr(m),
                                                        p -> new BucketItem(Fluids.LAVA,
                                                                        // Burns as long as a vanilla lava bucket.
                                                                        p.craftRemainder(empty.get())
                                                                                        .cookingFuel(ContextIntProviders.COOKING_TIME_LAVA_BUCKET)
                                                                                        .stacksTo(1))),
                                        item(n + "_milk_bucket", en(m) + " Milk Bucket", "Seau de lait en " + fr(m),
                                                        p -> new Item(p.craftRemainder(empty.get())
                                                                        .component(DataComponents.CONSUMABLE,
                                                                                        Consumables.MILK_BUCKET)
                                                                        .usingConvertsTo(empty.get())
                                                                        .stacksTo(1))),
                                        stone));
                        // Copper stops here with only its bucket family, which is why DOORS and
                        // BARS have no copper entry.
                        if (m == Material.COPPER) continue;

                        // Doors behave like the vanilla iron door.
                        DeferredBlock<DoorBlock> door = BLOCKS.registerBlock(n + "_door",
                                        p -> new DoorBlock(BlockSetType.IRON, p),
                                        p -> p.mapColor(MapColor.METAL).strength(5.0F).noOcclusion()
                                                        .pushReaction(PushReaction.DESTROY));
                        // DoubleHighBlockItem places both halves of the door.
                        // useBlockDescriptionPrefix gives the item the block's translation key, so
                        // the LANG row below uses the block prefix.
                        ITEMS.registerItem(n + "_door", p -> new DoubleHighBlockItem(door.get(), p),
                                        Item.Properties::useBlockDescriptionPrefix);
                        DOORS.put(m, door);
                        // Added by hand because the door does not go through item().
                        LANG.add(new String[] { "block.hardscrabble." + n + "_door", en(m) + " Door",
                                        "Porte en " + fr(m) });

                        // Bars drop only with the correct tool, and have hardness 5 and blast
                        // resistance 6.
                        DeferredBlock<IronBarsBlock> bars = BLOCKS.registerBlock(n + "_bars", IronBarsBlock::new,
                                        p -> p.requiresCorrectToolForDrops().strength(5.0F, 6.0F)
                                                        .sound(SoundType.IRON).noOcclusion());
                        ITEMS.registerSimpleBlockItem(bars);
                        // BARS and DOORS get the same keys, since both are filled in the same
                        // pass; metalOf depends on this.
                        BARS.put(m, bars);
                        LANG.add(new String[] { "block.hardscrabble." + n + "_bars", en(m) + " Bars",
                                        "Barreaux en " + fr(m) });
                }
                // Flint and obsidian hooks exist only as rods. Durability is 64 times the
                // material's durability, cut to an int; a durability of 2 would give 128.
                for (Material m : List.of(Material.FLINT, Material.OBSIDIAN, Material.COPPER, Material.SILVER,
                        Material.GOLD, Material.IRON, Material.ANCIENT_METAL, Material.MITHRIL, Material.ADAMANTIUM)) {
                        RODS.add(new Rod(m, item(m.id() + "_fishing_rod", en(m) + " Fishing Rod",
                                "Canne à pêche (hameçon en " + fr(m) + ")",
                                p -> new Fishing.RodItem(p.durability((int) (64F * m.durability))
                                        .enchantable(1)))));
                }
        }

        /**
         * The metal a bucket-family, door or bars item is made of, or
         * {@code null} for any other item.
         */
        public static @Nullable Material metalOf(Item item) {
                // Linear scan over every family, with a get() call on each supplier, so it can run
                // only after items are registered.
                for (BucketSet s : BUCKETS.values()) {
                        if (Stream.of(s.empty(), s.water(), s.lava(), s.milk(), s.stone())
                                        .anyMatch(i -> i.get() == item)) return s.metal();
                }
                // Looks each DOORS key up in BARS without a null check, which holds because both
                // maps always gain a key together.
                for (Material m : DOORS.keySet()) {
                        if (DOORS.get(m).get().asItem() == item
                                        || BARS.get(m).get().asItem() == item) return m;
                }
                // Returned for any item outside these tables, including rods and worms.
                return null;
        }

        private static String en(Material m) {
                // For example, SILVER becomes "Silver". ANCIENT_METAL is special-cased because the
                // generic rule would give "Ancient_metal".
                return m == Material.ANCIENT_METAL ? "Ancient Metal"
                                : m.name().charAt(0) + m.name().substring(1).toLowerCase(Locale.ROOT);
        }

        private static String fr(Material m) {
                // Materials without a case, such as MITHRIL and ADAMANTIUM, fall back to their id
                // unchanged.
                return switch (m) {
                        case FLINT -> "silex";
                        case OBSIDIAN -> "obsidienne";
                        case COPPER -> "cuivre";
                        case SILVER -> "argent";
                        case GOLD -> "or";
                        case IRON -> "fer";
                        case ANCIENT_METAL -> "métal ancien";
                        default -> m.id();
                };
        }

        private static <I extends Item> DeferredItem<I> item(String name, String en, String fr,
                        Function<Item.Properties, I> factory) {
                // The row is added at class-load time, when the name is registered, not when the
                // item is built.
                LANG.add(new String[] { "item.hardscrabble." + name, en, fr });
                return ITEMS.registerItem(name, factory);
        }

        private static DeferredItem<Item> food(String name, String en, String fr) {
                // One nutrition point and a saturation modifier of zero, as the WORM field's
                // comment says.
                return item(name, en, fr, p -> new Item(p.food(new FoodProperties.Builder()
                                .nutrition(1).saturationModifier(0f).build())));
        }

        /**
         * Attaches BLOCKS and ITEMS to the mod bus so their deferred entries get registered.
         */
        public static void register(IEventBus modBus) {
                BLOCKS.register(modBus);
                ITEMS.register(modBus);

                // Game-bus listeners run for every player; each handler checks for itself whether
                // the item or event concerns it.
                NeoForge.EVENT_BUS.addListener(Buckets::onRightClickItem);
                NeoForge.EVENT_BUS.addListener(Buckets::onEntityInteract);
                // Runs after each player tick, so cooling lava is checked every tick while the
                // player is under water.
                NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post e) -> Buckets.onSubmerged(e.getEntity()));
                NeoForge.EVENT_BUS.addListener(Fishing::onBlockDrops);
                // Dispenser behaviours are queued onto the main thread during common setup, after
                // registration, because they stream the full item registry.
                modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(Buckets::registerDispensers));
        }
}
