/*
 * Registers game tests for the timed crafting loop and runs them on a server player without any
 * client input. Most tests place a bench at the shared BENCH spot and build its menu by hand with
 * openBench. They fill grid slots, then call TimedCrafting.tick a set number of times and check
 * the result slot, the inventory, crafting events or stats. openBench also starts a plain hold, so
 * tests that need shift or no hold change it after opening. The exact tick counts (293, 427, 1728,
 * 4819, 11524, 25) are fixed values the curve must keep producing.
 */
package dev.mite.crafting;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.gametest.MiteGameTests;
import dev.mite.material.MaterialItems;
import dev.mite.metabolism.MetabolismTests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.CrafterBlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Game tests for timed crafting: the hold-to-craft loop on a server player, the gate on each bench, the
 * timed examples, the restricted 2x2 grid and the crafter. The exact tick counts pin the curve in
 * {@link TimedCrafting}.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CraftingTests {

    // No instances are made; everything is reached through the static register method and its
    // helpers.
    private CraftingTests() {}

    // Relative spot in the test structure where every bench and the crafter are placed, so each
    // openBench call replaces the block left by the previous one.
    private static final BlockPos BENCH = new BlockPos(3, 1, 3);

    // Each test ends with h.succeed() after its checks; a failing GameTestHelper assertion throws,
    // so succeed is reached only when every check before it passed.
    public static void register() {
        MiteGameTests.add("config_quality_enabled", 20, h -> {
            // No menu is opened here because CraftQuality.apply is called directly with the grid
            // and a fixed value of 1250f.
            ServerPlayer p = MetabolismTests.player(h);
            List<ItemStack> grid = List.of(new ItemStack(Items.COPPER_INGOT), new ItemStack(Items.STICK));

            // Assert when off:
            ItemStack off = new ItemStack(Items.COPPER_PICKAXE);
            // Two separate stacks are used so the component written by the enabled call cannot be
            // seen by the disabled check.
            ItemStack on = new ItemStack(Items.COPPER_PICKAXE);
            // Both calls pass the same player, grid and 1250f, so only the config flag differs;
            // none is true only when apply returned null while the flag was false.
            boolean none = MiteGameTests.withConfig(
                    MiteConfig.QUALITY_ENABLED, false, () -> CraftQuality.apply(p, off, grid, 1250f) == null);
            // The disabled case must both return null and leave the stack without the QUALITY
            // component.
            h.assertTrue(none && !off.has(CraftQuality.QUALITY.get()), "quality with quality_enabled=false");

            // Assert when on (it applies):
            h.assertTrue(
                    CraftQuality.apply(p, on, grid, 1250f) != null && on.has(CraftQuality.QUALITY.get()),
                    "no quality with quality_enabled=true");

            h.succeed();
        });

        MiteGameTests.add("crafting_copper_pickaxe_time", 20, h -> MiteGameTests.withPlayer(h, player -> {
            AbstractContainerMenu menu = openBench(h, player, CraftingContent.WORKBENCHES.get(Workbench.COPPER).get());
            pickaxe(menu, Items.COPPER_INGOT);
            // 293 is the pinned duration for a copper pickaxe on a copper bench; any change to the
            // curve breaks this check and the loops below.
            h.assertTrue(TimedCrafting.pendingTicks(player) == 293,
                    "expected 293 ticks, got " + TimedCrafting.pendingTicks(player));

            // Running one tick fewer than the duration shows the result does not appear early;
            // after 292 ticks the result slot must still be empty.
            int keep = 292;
            for (int i = 0; i < keep; i++) TimedCrafting.tick(player);

            h.assertTrue(menu.getSlot(CraftingMenu.RESULT_SLOT).getItem().isEmpty(),
                    "result available before the timer ended");

            // This 293rd tick is the one that must complete the craft.
            TimedCrafting.tick(player);

            // Used only in the failure message; keep + 1 equals the 293 checked above.
            int tick = keep + 1; // tick must be 293
            h.assertTrue(
                    menu.getSlot(CraftingMenu.RESULT_SLOT).getItem().is(Items.COPPER_PICKAXE),
                    "no pickaxe after " + tick + " ticks");

            h.succeed();
        }));

        MiteGameTests.add("crafting_flint_bench_refuses_metal", 20, h -> MiteGameTests.withPlayer(h, player -> {
            // The vanilla crafting table serves as the flint bench, so a copper recipe there must
            // get no timer (0 pending ticks).
            AbstractContainerMenu menu = openBench(h, player, Blocks.CRAFTING_TABLE);
            pickaxe(menu, Items.COPPER_INGOT);
            h.assertTrue(TimedCrafting.pendingTicks(player) == 0, "copper pickaxe accepted on a flint bench");
            // An extra tick shows that a refused grid does not produce a result through the tick
            // path either.
            TimedCrafting.tick(player);
            h.assertTrue(menu.getSlot(CraftingMenu.RESULT_SLOT).getItem().isEmpty(), "result shown on a flint bench");
            h.succeed();
        }));

        // The refusal names the bench the recipe needs, as a translatable component.
        MiteGameTests.add("crafting_refusal_names_bench", 20, h -> {
            // The cast requires benchName to return a component with translatable contents; any
            // other kind makes the test fail with a ClassCastException.
            h.assertValueEqual(
                    ((TranslatableContents) TimedCrafting.benchName(Material.IRON).getContents()).getKey(),
                    "block.hardscrabble.iron_workbench",
                    "iron recipe");
            h.assertValueEqual(
                    ((TranslatableContents) TimedCrafting.benchName(Material.COPPER).getContents()).getKey(),
                    "block.hardscrabble.copper_workbench",
                    "copper recipe");
            // required maps a material to its bench, and a null material, meaning a recipe with no
            // metal, falls back to FLINT.
            h.assertValueEqual(Workbench.required(Material.GOLD), Workbench.GOLD, "gold recipe");
            h.assertValueEqual(Workbench.required(null), Workbench.FLINT, "recipe without metal");
            h.succeed();
        });

        MiteGameTests.add("crafting_inventory_grid_restricted", 20, h -> MiteGameTests.withPlayer(h, player -> {
            // In the inventory menu, slot 0 is the result and slots 1 to 4 are the 2x2 grid in row
            // order, so 1 is top-left and 3 is bottom-left.
            AbstractContainerMenu menu = player.inventoryMenu;
            // A torch does not craft in the 2x2 grid.
            menu.getSlot(1).set(new ItemStack(Items.COAL));
            // Coal in slot 1 over a stick in slot 3 is the vertical torch shape.
            menu.getSlot(3).set(new ItemStack(Items.STICK));
            h.assertTrue(TimedCrafting.pendingTicks(player) == 0, "torch accepted in the 2x2 grid");
            // Slot 1 is cleared so the next case sees only the log in slot 3.
            menu.getSlot(1).set(ItemStack.EMPTY);

            // A single log does not craft into planks there either.
            menu.getSlot(3).set(new ItemStack(Items.OAK_LOG));
            h.assertTrue(TimedCrafting.pendingTicks(player) == 0, "planks accepted in the 2x2 grid");
            // Slot 3 gets planks, and with planks added to slot 1 the two stack vertically into
            // the stick shape.
            menu.getSlot(3).set(new ItemStack(Items.OAK_PLANKS));

            // Two planks do.
            menu.getSlot(1).set(new ItemStack(Items.OAK_PLANKS));
            h.assertTrue(TimedCrafting.pendingTicks(player) > 0, "sticks refused in the 2x2 grid");
            h.succeed();
        }));

        MiteGameTests.add("crafting_five_examples", 20, h -> MiteGameTests.withPlayer(h, player -> {
            // Each call reopens a fresh bench and clears the grid afterwards; the last line uses
            // nine adamantium ingots (the block shape) instead of a pickaxe.
            example(h, player, Workbench.COPPER, Items.COPPER_INGOT, false, 293);
            example(h, player, Workbench.IRON, Items.IRON_INGOT, false, 427);
            example(h, player, Workbench.MITHRIL, MaterialItems.MITHRIL_INGOT.get(), false, 1728);
            example(h, player, Workbench.ADAMANTIUM, MaterialItems.ADAMANTIUM_INGOT.get(), false, 4819);
            example(h, player, Workbench.ADAMANTIUM, MaterialItems.ADAMANTIUM_INGOT.get(), true, 11524);
            h.succeed();
        }));

        MiteGameTests.add("crafting_needs_hold", 20, h -> MiteGameTests.withPlayer(h, player -> {
            AbstractContainerMenu menu = openBench(h, player, CraftingContent.WORKBENCHES.get(Workbench.COPPER).get());
            // openBench started a hold, so it is released first to test crafting with no hold at
            // all.
            TimedCrafting.release(player);
            pickaxe(menu, Items.COPPER_INGOT);
            // 400 ticks is well past the 293 a held craft needs, so an empty result shows progress
            // only runs while held.
            for (int i = 0; i < 400; i++) TimedCrafting.tick(player);
            h.assertTrue(
                    menu.getSlot(CraftingMenu.RESULT_SLOT).getItem().isEmpty(),
                    "craft progressed without holding");

            // A release drops the progress; holding again starts over with the full time.
            TimedCrafting.hold(player, false);
            // 200 held ticks, then a release and one released tick; if those 200 were kept, 292
            // more would pass 293 and finish early.
            for (int i = 0; i < 200; i++) TimedCrafting.tick(player);
            TimedCrafting.release(player);
            TimedCrafting.tick(player);
            TimedCrafting.hold(player, false);
            // After the fresh hold, 292 ticks must leave the result empty and the 293rd must
            // finish it, proving the timer restarted from the full duration.
            for (int i = 0; i < 292; i++) TimedCrafting.tick(player);
            h.assertTrue(menu.getSlot(CraftingMenu.RESULT_SLOT).getItem().isEmpty(), "progress kept after a release");
            TimedCrafting.tick(player);
            h.assertTrue(
                    menu.getSlot(CraftingMenu.RESULT_SLOT).getItem().is(Items.COPPER_PICKAXE),
                    "no pickaxe after a full hold");
            h.succeed();
        }));

        MiteGameTests.add("crafting_shift_chains", 20, h -> MiteGameTests.withPlayer(h, player -> {
            AbstractContainerMenu menu = openBench(h, player, CraftingContent.WORKBENCHES.get(Workbench.COPPER).get());
            // A shift hold makes finished results move into the player's inventory and chains the
            // next craft.
            TimedCrafting.hold(player, true);
            // Stacks of two in slots 1 to 3 (top row) and 5 and 8 (middle column) hold enough for
            // exactly two pickaxes.
            for (int slot : new int[] {1, 2, 3}) menu.getSlot(slot).set(new ItemStack(Items.COPPER_INGOT, 2));
            menu.getSlot(5).set(new ItemStack(Items.STICK, 2));
            menu.getSlot(8).set(new ItemStack(Items.STICK, 2));
            for (int i = 0; i < 293; i++) TimedCrafting.tick(player);
            h.assertTrue(player.getInventory().countItem(Items.COPPER_PICKAXE) == 1, "first pickaxe not moved to the inventory");
            // Right after the first pickaxe moves, the second craft must be pending with the full
            // 293 ticks, not leftover progress.
            h.assertTrue(TimedCrafting.pendingTicks(player) == 293, "second craft not started with its full time");
            for (int i = 0; i < 293; i++) TimedCrafting.tick(player);
            h.assertTrue(player.getInventory().countItem(Items.COPPER_PICKAXE) == 2, "second pickaxe missing");
            h.succeed();
        }));

        // Every timed take, shift or pickup, has to report the crafted item once and count it in the stats.
        MiteGameTests.add("crafting_take_reports_crafted_item", 20, h -> MiteGameTests.withPlayer(h, player -> {
            List<ItemStack> crafted = new ArrayList<>();
            // Only events for this test's player are kept, and a copy of each stack is stored so
            // later changes to the event's stack do not alter the record.
            Consumer<PlayerEvent.ItemCraftedEvent> listener = e -> {
                if (e.getEntity() == player) crafted.add(e.getCrafting().copy());
            };
            NeoForge.EVENT_BUS.addListener(listener);
            // The finally block removes the listener even when an assertion throws, so it cannot
            // catch events from later tests.
            try {
                // The shift pass relies on the hold to move the result; the pickup pass opens a
                // fresh bench and must click the result slot.
                for (boolean shift : new boolean[] {true, false}) {
                    AbstractContainerMenu menu =
                            openBench(h, player, CraftingContent.WORKBENCHES.get(Workbench.IRON).get());
                    TimedCrafting.hold(player, shift);
                    pickaxe(menu, Items.IRON_INGOT);
                    // pendingTicks is read once when the loop starts, so the loop ticks exactly
                    // the full duration of the iron pickaxe.
                    for (int i = TimedCrafting.pendingTicks(player); i > 0; i--) TimedCrafting.tick(player);
                    if (!shift) menu.clicked(CraftingMenu.RESULT_SLOT, 0, ContainerInput.PICKUP, player);
                    h.assertTrue(
                            crafted.size() == 1 && crafted.getFirst().is(Items.IRON_PICKAXE),
                            (shift ? "shift" : "pickup") + " take reported " + crafted);
                    // The list is cleared between passes, so each pass must report exactly one
                    // crafted item by itself.
                    crafted.clear();
                }
                // One iron pickaxe per pass gives a crafted stat of 2; the AIR check below shows
                // an empty take adds nothing.
                h.assertValueEqual(
                        player.getStats().getValue(Stats.ITEM_CRAFTED.get(Items.IRON_PICKAXE)), 2, "crafted stat");
                // An empty result never counts as crafted.
                h.assertValueEqual(
                        player.getStats().getValue(Stats.ITEM_CRAFTED.get(Items.AIR)), 0, "air crafted stat");
            } finally {
                NeoForge.EVENT_BUS.unregister(listener);
            }
            h.succeed();
        }));

        // Repair follows the bench gate: a copper tool is repaired on a copper bench, not on a flint one.
        MiteGameTests.add("crafting_repair_needs_bench", 20, h -> MiteGameTests.withPlayer(h, player -> {
            // The flint bench is tried first, then the copper bench, each on a freshly opened
            // menu.
            for (Block bench : new Block[] {
                Blocks.CRAFTING_TABLE, CraftingContent.WORKBENCHES.get(Workbench.COPPER).get()
            }) {
                AbstractContainerMenu menu = openBench(h, player, bench);
                // Two damaged copper pickaxes in the first two grid slots form a repair
                // combination.
                for (int slot : new int[] {1, 2}) {
                    ItemStack pick = new ItemStack(Items.COPPER_PICKAXE);
                    pick.setDamageValue(1000);
                    menu.getSlot(slot).set(pick);
                }
                // The check expects no timer on the flint bench and a running timer on the copper
                // bench.
                boolean flint = bench == Blocks.CRAFTING_TABLE;
                h.assertTrue(
                        (TimedCrafting.pendingTicks(player) > 0) != flint,
                        flint ? "repair accepted on a flint bench" : "repair refused on a copper bench");
                // Clearing the two slots keeps the pickaxes out of the next bench's grid.
                for (int slot : new int[] {1, 2}) menu.getSlot(slot).set(ItemStack.EMPTY);
            }
            h.succeed();
        }));

        MiteGameTests.add("crafting_flint_bench_variants", 20, h -> MiteGameTests.withPlayer(h, player -> {
            AbstractContainerMenu menu = player.inventoryMenu;
            // Flint, sinew, a stick and a log make a flint bench.
            Item knife = BuiltInRegistries.ITEM.getValue(MiteMod.id("flint_knife"));
            // grid overwrites all four slots on each call, so leftovers from the previous case
            // never mix in.
            grid(menu, Items.FLINT, MaterialItems.SINEW.get(), Items.STICK, Items.OAK_LOG);
            h.assertTrue(TimedCrafting.pendingTicks(player) > 0, "flint bench with sinew refused");

            // So do a flint knife and a log.
            grid(menu, knife, Items.OAK_LOG, null, null);
            h.assertTrue(TimedCrafting.pendingTicks(player) > 0, "flint bench from a knife refused");

            // Taking a bench apart is timed too.
            grid(menu, Items.CRAFTING_TABLE, null, null, null);
            // A crafting table on its own is the disassembly recipe, which must take exactly 25
            // ticks.
            h.assertValueEqual(TimedCrafting.pendingTicks(player), 25, "bench disassembly ticks");

            // A knife with a single use left does not make a bench.
            ItemStack worn = new ItemStack(knife);
            // Damage of max minus one leaves the knife exactly one use.
            worn.setDamageValue(worn.getMaxDamage() - 1);
            // Slots 3 and 4 are already empty from the previous grid call, so only the worn knife
            // and a log are present.
            menu.getSlot(1).set(worn);
            menu.getSlot(2).set(new ItemStack(Items.OAK_LOG));
            h.assertValueEqual(TimedCrafting.pendingTicks(player), 0, "flint bench from a damaged knife");
            h.succeed();
        }));

        // Clay crafts by hand in the 2x2 grid.
        MiteGameTests.add("crafting_clay_furnace_by_hand", 20, h -> MiteGameTests.withPlayer(h, player -> {
            AbstractContainerMenu menu = player.inventoryMenu;
            grid(menu, Items.CLAY_BALL, Items.CLAY_BALL, Items.CLAY_BALL, Items.CLAY_BALL);
            h.assertTrue(TimedCrafting.pendingTicks(player) > 0, "clay block refused in the 2x2 grid");

            // Four clay blocks make a clay furnace.
            grid(menu, Items.CLAY, Items.CLAY, Items.CLAY, Items.CLAY);
            h.assertTrue(TimedCrafting.pendingTicks(player) > 0, "clay furnace refused in the 2x2 grid");
            h.succeed();
        }));

        // An iron chain counts as metal, so the flint bench must not accept it.
        MiteGameTests.add("crafting_chain_material", 20, h -> {
            // hardestMetal is given a one-item list holding the chain, and the flint bench must
            // not accept the metal it returns.
            h.assertFalse(
                    Workbench.FLINT.accepts(TimedCrafting.hardestMetal(List.of(new ItemStack(Items.IRON_CHAIN)))),
                    "iron chain accepted on a flint bench");
            h.succeed();
        });

        // A crafter refuses an axe grid without a lashing, and still crafts everything else.
        MiteGameTests.add("crafter_refuses_unlashed", 20, h -> {
            h.setBlock(BENCH, Blocks.CRAFTER);
            BlockPos abs = h.absolutePos(BENCH);
            // The crafter block entity is read at the absolute position of the block just placed.
            CrafterBlockEntity crafter = (CrafterBlockEntity) h.getLevel().getBlockEntity(abs);
            Item axe = BuiltInRegistries.ITEM.getValue(MiteMod.id("flint_axe"));
            // Crafter slots 0 to 8 run row by row; flint at 0, 1 and 3 with sticks at 4 and 7 is
            // the axe shape, and slot 2 stays empty for the lashing.
            for (int slot : new int[] {0, 1, 3}) crafter.setItem(slot, new ItemStack(Items.FLINT));
            crafter.setItem(4, new ItemStack(Items.STICK));
            crafter.setItem(7, new ItemStack(Items.STICK));
            h.assertTrue(
                    TimedCrafting.missingLashing(new ItemStack(axe), crafter.getItems()),
                    "unlashed axe grid not missing a lashing");
            // Calling the block state's tick directly makes the crafter attempt its craft at once.
            h.getLevel().getBlockState(abs).tick(h.getLevel(), abs, h.getLevel().getRandom());
            // A refused tick neither consumes the grid nor ejects anything.
            h.assertTrue(crafter.getItem(0).is(Items.FLINT),
                    "crafter consumed the flint");
            // No axe item entity may appear within 3 blocks of the crafter after the refused tick.
            h.assertItemEntityNotPresent(axe, BENCH, 3.0);
            // Sinew in the empty slot 2 provides the lashing, so the same grid is no longer
            // missing one.
            crafter.setItem(2, new ItemStack(MaterialItems.SINEW.get()));
            h.assertFalse(TimedCrafting.missingLashing(new ItemStack(axe), crafter.getItems()), "lashed axe grid missing a lashing");

            // Other recipes still craft.
            for (int slot = 0; slot < 9; slot++) crafter.setItem(slot, ItemStack.EMPTY);
            crafter.setItem(0, new ItemStack(Items.OAK_PLANKS));
            crafter.setItem(3, new ItemStack(Items.OAK_PLANKS));
            h.getLevel().getBlockState(abs).tick(h.getLevel(), abs, h.getLevel().getRandom());
            // Both plank slots emptying shows the crafter consumed the grid and crafted.
            h.assertTrue(crafter.getItem(0).isEmpty() && crafter.getItem(3).isEmpty(),
                    "crafter did not craft sticks: " + crafter.getItem(0));
            h.succeed();
        });

        // Logging out drops the pending craft and the player from the crafting maps.
        MiteGameTests.add("crafting_logout_releases_player", 20, h -> {
            // This test takes the player from player(h) rather than withPlayer, because it removes
            // the player from the server's list itself.
            ServerPlayer player = player(h);
            AbstractContainerMenu menu = openBench(h, player, CraftingContent.WORKBENCHES.get(Workbench.COPPER).get());
            pickaxe(menu, Items.COPPER_INGOT);
            // The state is captured before removal and checked afterwards, so the player is
            // removed even when no craft was pending.
            boolean pending = TimedCrafting.pendingTicks(player) > 0 && TimedCrafting.tracks(player);
            h.getLevel().getServer().getPlayerList().remove(player);
            h.assertTrue(pending, "no craft pending");
            // After removal, pendingTicks must read 0 and tracks must report false.
            h.assertValueEqual(TimedCrafting.pendingTicks(player), 0, "pending ticks after logout");
            h.assertFalse(TimedCrafting.tracks(player), "player still kept by the crafting maps");
            h.succeed();
        });

        MiteGameTests.add("crafting_same_target_keeps_progress", 20, h -> MiteGameTests.withPlayer(h, player -> {
            AbstractContainerMenu menu = openBench(h, player, CraftingContent.WORKBENCHES.get(Workbench.COPPER).get());
            pickaxe(menu, Items.COPPER_INGOT);
            // The loop stops one tick short of the duration so that only the final tick below can
            // finish the craft.
            int ticks = TimedCrafting.pendingTicks(player);
            for (int i = 0; i < ticks - 1; i++) TimedCrafting.tick(player);

            // Recomputing the same target must not restart the timer
            CraftQuality.setTarget(player, CraftQuality.target(player));
            TimedCrafting.tick(player);
            h.assertTrue(
                    menu.getSlot(CraftingMenu.RESULT_SLOT).getItem().is(Items.COPPER_PICKAXE), "craft restarted by an unchanged target");
            h.succeed();
        }));

        MiteGameTests.add("crafting_interrupted_consumes_nothing", 20, h -> MiteGameTests.withPlayer(h, player -> {
            AbstractContainerMenu menu = openBench(h, player, CraftingContent.WORKBENCHES.get(Workbench.COPPER).get());
            pickaxe(menu, Items.COPPER_INGOT);
            for (int i = 0; i < 100; i++) TimedCrafting.tick(player);
            // Closing the container after 100 of the 293 ticks interrupts the craft.
            player.closeContainer();

            // Closing the bench should stop progress without taking anything from the player
            TimedCrafting.tick(player);
            // One tick after the close, the craft must no longer be pending.
            h.assertTrue(TimedCrafting.pendingTicks(player) == 0, "craft still pending after closing");
            Inventory inv = player.getInventory();
            // The counts match what pickaxe put in the grid (three ingots, two sticks), so the
            // full grid must be back in the inventory with no pickaxe made.
            h.assertTrue(
                    inv.countItem(Items.COPPER_INGOT) == 3
                            && inv.countItem(Items.STICK) == 2
                            && inv.countItem(Items.COPPER_PICKAXE) == 0,
                    "ingredients consumed or pickaxe produced");
            h.succeed();
        }));
    }

    private static ServerPlayer player(GameTestHelper h) {
        // Thin wrapper over the shared level player helper, used by tests that manage the player's
        // removal themselves.
        return MiteGameTests.levelPlayer(h);
    }

    /**
     * Lays out a pickaxe, or a full 3x3 block of ingots when {@code block} is set, on the given bench,
     * checks the pending ticks and clears the grid again, so examples can share a player.
     */
    private static void example(
            GameTestHelper h, ServerPlayer player, Workbench bench, Item ingot, boolean block, int ticks) {
        // Every call places and opens a fresh bench of the requested kind, so earlier examples
        // leave no menu state behind.
        AbstractContainerMenu menu = openBench(h, player, CraftingContent.WORKBENCHES.get(bench).get());
        // In block mode all nine grid slots 1 to 9 get a single ingot; otherwise only the pickaxe
        // shape is filled.
        if (block) for (int s = 1; s <= 9; s++) menu.getSlot(s).set(new ItemStack(ingot));
        else pickaxe(menu, ingot);
        h.assertValueEqual(TimedCrafting.pendingTicks(player), ticks, bench + (block ? " block" : " pickaxe") + " ticks");
        // Clearing slots 1 to 9 leaves the grid empty for the next example on the same player.
        for (int s = 1; s <= 9; s++) menu.getSlot(s).set(ItemStack.EMPTY);
    }

    /** Fills the four slots of the 2x2 grid in order; a null leaves its slot empty. */
    private static void grid(AbstractContainerMenu menu, Item... items) {
        // items must have at least four entries or the loop throws; slot i + 1 skips the result
        // slot at 0.
        for (int i = 0; i < 4; i++) {
            menu.getSlot(i + 1)
                    .set(items[i] == null ? ItemStack.EMPTY : new ItemStack(items[i]));
        }
    }

    /** Puts a fresh bench up, opens its menu for the player and starts a plain (non-shift) hold. */
    private static AbstractContainerMenu openBench(GameTestHelper h, ServerPlayer player, Block block) {
        // Placing the block replaces whatever stood at BENCH, and the access below binds the menu
        // to that absolute position.
        h.setBlock(BENCH, block);
        ContainerLevelAccess access = ContainerLevelAccess.create(h.getLevel(), h.absolutePos(BENCH));
        // Mod workbenches get their own menu; the vanilla table gets the plain crafting menu.
        AbstractContainerMenu menu = block instanceof WorkbenchBlock bench
                ? new WorkbenchBlock.Menu(1, player.getInventory(), access, bench)
                : new CraftingMenu(1, player.getInventory(), access);
        // The menu is assigned directly as the player's open container, which is the menu
        // TimedCrafting's checks and ticks are expected to act on.
        player.containerMenu = menu;
        // Each bench starts with a plain hold, so tests that need shift or no hold call hold or
        // release after this.
        TimedCrafting.hold(player, false);
        return menu;
    }

    /** Pickaxe recipe shape: three heads over two sticks. */
    private static void pickaxe(AbstractContainerMenu menu, Item head) {
        // One item each in top-row slots 1 to 3 and in slots 5 and 8 of the middle column is
        // enough for a single pickaxe.
        for (int s : new int[] {1, 2, 3}) menu.getSlot(s).set(new ItemStack(head));
        menu.getSlot(5).set(new ItemStack(Items.STICK));
        menu.getSlot(8).set(new ItemStack(Items.STICK));
    }
}
