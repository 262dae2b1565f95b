/*
 * Game tests for workbench tiers, repair recipes, brick recipes and throwing, water bowls, and
 * block-break exhaustion. Each test is added by name in register(), whose lambdas build blocks and
 * menus only when the test runs. Most tests open a bench through openBench, fill grid slots, and
 * read TimedCrafting.pendingTicks: a positive value means the grid was accepted and zero means it
 * was refused. When the tests need the result, they advance the timer by calling
 * TimedCrafting.tick that many times and read result slot 0. Recipe-only tests skip the menu and
 * query the server's recipe manager through result or directly.
 */
package dev.mite.crafting;

import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.equipment.EquipmentContent;
import dev.mite.gametest.MiteGameTests;
import dev.mite.material.MaterialItems;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.player.PlayerLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static helpers and test registrations, so the constructor is private.
 */
public final class CraftingTests2 {

    private CraftingTests2() {
    }

    /**
     * Relative test position where openBench places the bench and the break-cost test places dirt;
     * helpers convert it with absolutePos.
     */
    private static final BlockPos BENCH = new BlockPos(3, 1, 3);

    /**
     * Resolves the registered block for a tier, so it must run after registration, which is why it
     * is called only inside test lambdas.
     */
    private static Block bench(Workbench w) {
        return CraftingContent.WORKBENCHES.get(w).get();
    }

    /**
     * Builds a row-major 3x3 pattern in which index 4 is the centre; for example, ring(BRICK,
     * SAND) gives eight bricks around one sand.
     */
    private static Item[] ring(Item outer, Item center) {
        Item[] items = new Item[9];
        Arrays.fill(items, outer);
        items[4] = center;
        return items;
    }

    /**
     * Places the items row-major into the first slots of a size-by-size grid and leaves the rest
     * empty, so size 2 with four items fills the whole 2x2 grid. More items than size*size makes
     * set throw. The result is empty when no crafting recipe matches.
     */
    private static Optional<ItemStack> result(
            GameTestHelper h, int size, Item... items) {
        List<ItemStack> stacks = new ArrayList<>(
                Collections.nCopies(size * size, ItemStack.EMPTY));
        for (int i = 0; i < items.length; i++) stacks.set(i, new ItemStack(items[i]));
        CraftingInput input = CraftingInput.of(size, size, stacks);
        return h.getLevel().getServer().getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, input, h.getLevel())
                .map(r -> r.value().assemble(input));
    }

    /**
     * Reads exhaustion by saving the food data to a tag and taking "foodExhaustionLevel", or 0 if
     * the key is absent; problems while writing are discarded.
     */
    private static float exhaustion(ServerPlayer p) {
        TagValueOutput out = TagValueOutput.createWithoutContext(
                ProblemReporter.DISCARDING);
        p.getFoodData().addAdditionalSaveData(out);
        return out.buildResult().getFloatOr("foodExhaustionLevel", 0f);
    }

    /**
     * Sets slots 1 to 4, the craft grid of the player's own inventory menu; a null entry clears
     * its slot, and at least four items must be passed.
     */
    private static void fill(AbstractContainerMenu menu, Item... items) {
        for (int i = 0; i < 4; i++) {
            menu.getSlot(1 + i).set(items[i] == null
                    ? net.minecraft.world.item.ItemStack.EMPTY
                    : new ItemStack(items[i]));
        }
    }

    /**
     * Replaces the block at BENCH on every call and builds a menu with container id 1: a
     * WorkbenchBlock gets its own Menu bound to that bench, and any other block gets a vanilla
     * CraftingMenu.
     */
    private static AbstractContainerMenu openBench(
            GameTestHelper h, ServerPlayer player, Block block) {
        h.setBlock(BENCH, block);
        var access = ContainerLevelAccess.create(
                h.getLevel(), h.absolutePos(BENCH));
        AbstractContainerMenu menu = block instanceof WorkbenchBlock bench
                ? new WorkbenchBlock.Menu(
                        1, player.getInventory(), access, bench)
                : new CraftingMenu(1, player.getInventory(), access);
        // Installed as the player's open menu so that code reading player.containerMenu sees this
        // bench, not the one from a previous case.
        player.containerMenu = menu;
        TimedCrafting.hold(player, false);
        return menu;
    }

    public static void register() {

        // ---- Workbench tiers ----

        // The obsidian bench can be made in the 2x2 grid, a copper bench
        // cannot. A metal bench is only made on a bench of a tier that
        // allows its material.
        MiteGameTests.add("crafting_metal_bench_needs_previous_tier",
                20, h -> MiteGameTests.withPlayer(h, player -> {
            AbstractContainerMenu inventory = player.inventoryMenu;
            TimedCrafting.hold(player, false);
            // Copper bench pattern in the 2x2 grid: ingot and leather on top, stick and planks
            // below; it is expected to be refused with zero ticks.
            fill(inventory, Items.COPPER_INGOT, Items.LEATHER,
                    Items.STICK, Items.OAK_PLANKS);
            h.assertValueEqual(TimedCrafting.pendingTicks(player), 0,
                    "copper bench in the 2x2 grid");
            fill(inventory, Items.OBSIDIAN, MaterialItems.SINEW.get(),
                    Items.STICK, Items.OAK_LOG);
            h.assertTrue(TimedCrafting.pendingTicks(player) > 0,
                    "obsidian bench refused in the 2x2 grid");
            // Empties the 2x2 grid so the inventory items do not linger while bench menus are
            // opened below.
            fill(inventory, null, null, null, null);

            // Each row pairs a bench block with the ingot in the bench pattern. For example, a
            // crafting table accepts copper and gold but not iron, and an iron bench accepts
            // ancient metal but not mithril.
            Object[][] cases = {
                    // {block, bench material, accepted}
                    {Blocks.CRAFTING_TABLE, Items.COPPER_INGOT, true},
                    {Blocks.CRAFTING_TABLE, Items.GOLD_INGOT, true},
                    {Blocks.CRAFTING_TABLE, Items.IRON_INGOT, false},
                    {bench(Workbench.OBSIDIAN), Items.IRON_INGOT, false},
                    {bench(Workbench.COPPER), Items.IRON_INGOT, true},
                    {bench(Workbench.GOLD), Items.IRON_INGOT, true},
                    {bench(Workbench.IRON),
                            MaterialItems.ANCIENT_METAL_INGOT.get(), true},
                    {bench(Workbench.IRON),
                            MaterialItems.MITHRIL_INGOT.get(), false},
                    {bench(Workbench.ANCIENT_METAL),
                            MaterialItems.MITHRIL_INGOT.get(), true},
                    {bench(Workbench.ANCIENT_METAL),
                            MaterialItems.ADAMANTIUM_INGOT.get(), false},
                    {bench(Workbench.MITHRIL),
                            MaterialItems.ADAMANTIUM_INGOT.get(), true},
            };
            for (Object[] c : cases) {
                AbstractContainerMenu menu = openBench(h, player, (Block) c[0]);
                // Slots 1, 2, 4 and 5 are the top-left 2x2 of the 3x3 grid, giving the same shape
                // as the 2x2 test above.
                menu.getSlot(1).set(new ItemStack((Item) c[1]));
                menu.getSlot(2).set(new ItemStack(Items.LEATHER));
                menu.getSlot(4).set(new ItemStack(Items.STICK));
                menu.getSlot(5).set(new ItemStack(Items.OAK_PLANKS));
                h.assertValueEqual(TimedCrafting.pendingTicks(player) > 0,
                        (boolean) c[2],
                        c[1] + " bench on " + c[0]);
                // Clears all nine grid slots so that the next case starts from an empty grid.
                for (int slot = 1; slot <= 9; slot++) {
                    menu.getSlot(slot).set(
                            net.minecraft.world.item.ItemStack.EMPTY);
                }
            }
            h.succeed();
        }));

        // Repair by combining: two damaged pickaxes make one with the
        // remaining durability of both added.
        MiteGameTests.add("crafting_repair_by_combining", 20,
                h -> MiteGameTests.withPlayer(h, player -> {
            AbstractContainerMenu menu = openBench(
                    h, player, bench(Workbench.COPPER));
            int max = new ItemStack(Items.COPPER_PICKAXE).getMaxDamage();
            for (int slot : new int[] {1, 2}) {
                ItemStack pick = new ItemStack(Items.COPPER_PICKAXE);
                // Damage max - 100 leaves 100 durability on each pickaxe, so the combined result
                // should have 200 left, which is damage max - 200.
                pick.setDamageValue(max - 100);
                menu.getSlot(slot).set(pick);
            }
            // The expected time is computed with the same formula the timer should use: base 1200,
            // the player's level, and the copper bench bonus for copper.
            int ticks = Formulas.craftTicks(1200, PlayerLevel.get(player),
                    Workbench.COPPER.bonusFor(Material.COPPER), false);
            h.assertValueEqual(TimedCrafting.pendingTicks(player), ticks,
                    "repair ticks");
            // Ticks the timer exactly the predicted number of times, after which slot 0 must hold
            // the finished pickaxe.
            for (int i = 0; i < ticks; i++) TimedCrafting.tick(player);
            ItemStack result = menu.getSlot(0).getItem();
            h.assertTrue(result.is(Items.COPPER_PICKAXE),
                    "no repaired pickaxe: " + result);
            h.assertValueEqual(result.getDamageValue(), max - 200,
                    "remaining durability 100 + 100");
            h.succeed();
        }));

        // Leather armor is repaired with lashings; each lashing takes back
        // a fixed share of the piece's durability.
        MiteGameTests.add("crafting_leather_armor_repair", 20,
                h -> MiteGameTests.withPlayer(h, player -> {
            AbstractContainerMenu menu = openBench(
                    h, player, Blocks.CRAFTING_TABLE);
            ItemStack chest = new ItemStack(Items.LEATHER_CHESTPLATE);
            int per = LeatherRepairRecipe.perLashing(chest);
            // Asserts that perLashing, max(1, round(cap / components)), splits a chestplate's cap
            // into eight shares.
            h.assertValueEqual(per,
                    Math.round(chest.getMaxDamage() / 8f),
                    "durability per lashing");
            // Damage 3*per + 10 with two lashings: since (2 - 1) * per < 3*per + 10, the grid
            // matches, and the result has damage 3*per + 10 - 2*per = per + 10.
            chest.setDamageValue(3 * per + 10);
            menu.getSlot(1).set(chest);
            menu.getSlot(2).set(new ItemStack(MaterialItems.SINEW.get()));
            menu.getSlot(3).set(new ItemStack(Items.STRING));
            int ticks = TimedCrafting.pendingTicks(player);
            h.assertTrue(ticks > 0, "leather repair refused");
            for (int i = 0; i < ticks; i++) TimedCrafting.tick(player);
            h.assertValueEqual(menu.getSlot(0).getItem().getDamageValue(),
                    per + 10, "repaired damage");
            // A barely-worn piece wastes the lashing: no recipe for it.
            ItemStack light = new ItemStack(Items.LEATHER_CHESTPLATE);
            // With two lashings, (2 - 1) * per < per/2 is false, so the second lashing has no wear
            // left and the grid is refused.
            light.setDamageValue(per / 2);
            menu.getSlot(1).set(light);
            h.assertValueEqual(TimedCrafting.pendingTicks(player), 0,
                    "wasted lashing accepted");
            // A single lashing is enough for it.
            menu.getSlot(3).set(net.minecraft.world.item.ItemStack.EMPTY);
            h.assertTrue(TimedCrafting.pendingTicks(player) > 0,
                    "one lashing refused");
            // An iron nugget is not a lashing.
            menu.getSlot(2).set(new ItemStack(Items.IRON_NUGGET));
            h.assertValueEqual(TimedCrafting.pendingTicks(player), 0,
                    "iron nugget repairs leather");
            h.succeed();
        }));

        // The crafting timer does not run while the player is in a cobweb.
        MiteGameTests.add("crafting_blocked_in_web", 20,
                h -> MiteGameTests.withPlayer(h, player -> {
            // The cobweb goes in the block holding the player's eyes, and the inWeb assertion
            // confirms that this position counts as being in the web.
            player.snapTo(h.absoluteVec(new Vec3(1.5, 1, 1.5)), 0, 0);
            h.setBlock(BlockPos.containing(
                    h.relativeVec(player.getEyePosition())),
                    Blocks.COBWEB);
            AbstractContainerMenu menu = openBench(
                    h, player, bench(Workbench.COPPER));
            // Three copper ingots across the top row and sticks in slots 5 and 8 of the centre
            // column form the pickaxe pattern.
            for (int slot : new int[] {1, 2, 3}) {
                menu.getSlot(slot).set(new ItemStack(Items.COPPER_INGOT));
            }
            menu.getSlot(5).set(new ItemStack(Items.STICK));
            menu.getSlot(8).set(new ItemStack(Items.STICK));
            int ticks = TimedCrafting.pendingTicks(player);
            h.assertTrue(TimedCrafting.inWeb(player), "player not in the web");
            // Five ticks beyond the needed count show that the web stops the craft from finishing
            // at all, rather than just delaying it.
            for (int i = 0; i < ticks + 5; i++) TimedCrafting.tick(player);
            h.assertTrue(menu.getSlot(0).getItem().isEmpty(),
                    "crafted in a web");
            // Clearing the web must let the same pending craft finish within the normal tick
            // count.
            h.setBlock(BlockPos.containing(
                    h.relativeVec(player.getEyePosition())), Blocks.AIR);
            for (int i = 0; i < ticks; i++) TimedCrafting.tick(player);
            h.assertTrue(menu.getSlot(0).getItem().is(Items.COPPER_PICKAXE),
                    "no pickaxe out of the web");
            h.succeed();
        }));

        // Brick rules: 4 bricks make hardened clay, 4 nether bricks make
        // nothing, and 8 bricks around sand (or nether bricks around soul
        // sand) make 2 brick blocks.
        MiteGameTests.add("crafting_brick_recipes", 20,
                h -> {
            // A full 2x2 of bricks must yield terracotta, while a full 2x2 of nether bricks must
            // match no recipe at all.
            h.assertTrue(result(h, 2, Items.BRICK, Items.BRICK,
                            Items.BRICK, Items.BRICK)
                            .filter(s -> s.is(Items.TERRACOTTA)).isPresent(),
                    "4 bricks -> hardened clay");
            h.assertTrue(result(h, 2, Items.NETHER_BRICK, Items.NETHER_BRICK,
                            Items.NETHER_BRICK, Items.NETHER_BRICK).isEmpty(),
                    "4 nether bricks still craft");

            // The 3x3 ring patterns must each give exactly two blocks, not one.
            h.assertTrue(result(h, 3, ring(Items.BRICK, Items.SAND))
                            .filter(s -> s.is(Items.BRICKS) && s.getCount() == 2)
                            .isPresent(), "8 bricks + sand");
            h.assertTrue(result(h, 3,
                            ring(Items.NETHER_BRICK, Items.SOUL_SAND))
                            .filter(s -> s.is(Items.NETHER_BRICKS)
                                    && s.getCount() == 2).isPresent(),
                    "8 nether bricks + soul sand");
            h.succeed();
        });

        // ---- Brick as a thrown weapon ---------------------------

        // A thrown brick breaks a glass pane and drops as an item;
        // throwing uses up one brick from the stack.
        MiteGameTests.add("crafting_thrown_brick", 40,
                h -> {
            h.setBlock(3, 1, 4, Blocks.GLASS_PANE);
            // The brick starts at z 1.5 and moves +z at 0.6 per step with a slight lift, towards
            // the pane at z 4.
            var brick = new ThrownBrick(
                    CraftingContent.THROWN_BRICK.get(), h.getLevel());
            brick.setPos(h.absoluteVec(new Vec3(3.5, 1.5, 1.5)));
            brick.setDeltaMovement(0, 0.1, 0.6);
            h.getLevel().addFreshEntity(brick);

            // A separate throw checks only the stack and owner, and leaves the pane test to the
            // first brick.
            var player = h.makeMockPlayer(GameType.SURVIVAL);
            player.snapTo(h.absoluteVec(new Vec3(0.5, 1, 5.5)), 180f, 0);
            ItemStack bricks = new ItemStack(Items.BRICK, 3);
            ThrownBrick thrown =
                    ThrownBrick.throwFrom(h.getLevel(), player, bricks);
            h.assertTrue(thrown.isAlive() && thrown.getOwner() == player,
                    "brick not thrown");
            h.assertValueEqual(bricks.getCount(), 2, "bricks left after a throw");

            // The pane's box is widened by 0.9 so that a brick item dropping just beside the pane
            // still counts.
            AABB pane = new AABB(h.absolutePos(new BlockPos(3, 1, 4)))
                    .inflate(0.9);
            // succeedWhen retries these checks each tick until they pass or the test times out.
            h.succeedWhen(() -> {
                h.assertBlockPresent(Blocks.AIR, 3, 1, 4);
                h.assertTrue(h.getLevel().getEntitiesOfClass(ItemEntity.class, pane)
                                .stream().anyMatch(e -> e.getItem().is(Items.BRICK)),
                        "no brick dropped at the pane");
            });
        });

        // Water bowls can be made from a copper water bucket, and the
        // empty bucket is given back.
        MiteGameTests.add("crafting_water_bowls_any_bucket", 20,
                h -> {
            var copper = EquipmentContent.BUCKETS.get(Material.COPPER);
            // One bucket, four bowls and one empty slot fill the six slots of the 3x2 input.
            List<ItemStack> items = new ArrayList<>(List.of(
                    new ItemStack(copper.water().get())));
            for (int i = 0; i < 4; i++) items.add(new ItemStack(Items.BOWL));
            items.add(ItemStack.EMPTY); // fills the 3x2 grid
            CraftingInput input = CraftingInput.of(3, 2, items);
            // orElseThrow makes the test fail if no recipe takes a copper water bucket.
            RecipeHolder<CraftingRecipe> recipe = h.getLevel().getServer()
                    .getRecipeManager()
                    .getRecipeFor(RecipeType.CRAFTING, input, h.getLevel())
                    .orElseThrow();
            ItemStack out = recipe.value().assemble(input);
            h.assertTrue(out.is(MetabolismContent.WATER_BOWL.get())
                            && out.getCount() == 4,
                    "4 water bowls, got " + out);
            // The remainder list must hold the empty copper bucket, not a vanilla bucket.
            h.assertTrue(recipe.value().getRemainingItems(input).stream()
                            .anyMatch(s -> s.is(copper.empty().get())),
                    "copper bucket not given back");
            h.succeed();
        });

        // Breaking a block costs 0.025 exhaustion.
        MiteGameTests.add("metabolism_break_costs_164", 20,
                h -> {
            ServerPlayer p = MetabolismTests.player(h);
            h.setBlock(BENCH, Blocks.DIRT);
            float before = exhaustion(p);
            p.gameMode.destroyBlock(h.absolutePos(BENCH));
            h.assertBlockPresent(Blocks.AIR, BENCH);
            // Compared within 1e-5 because exhaustion is a float; the difference is taken so that
            // any earlier exhaustion does not matter.
            h.assertTrue(Math.abs((exhaustion(p) - before) - 0.025f) < 1e-5,
                    "break cost " + (exhaustion(p) - before));
            h.succeed();
        });
    }
}
