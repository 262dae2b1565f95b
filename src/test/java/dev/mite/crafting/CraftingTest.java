package dev.mite.crafting;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.core.Quality;
import dev.mite.core.ToolType;
import dev.mite.gametest.MiteGameTests;
import dev.mite.harvest.HarvestContent;
import dev.mite.harvest.Pack;
import dev.mite.player.ProgressionService;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J22: benches, timed crafting through the crafting mixin's delegate, quality, leather repair, crafters, thrown bricks. */
class CraftingTest {
    @BeforeAll
    static void pack() {
        // Bound before the load so the pack's content sees the pane tag; thrownBrickHit breaks a
        // pane through it.
        Pack.tag(Tags.Blocks.GLASS_PANES, Blocks.GLASS_PANE);
        Pack.load();
    }

    /** Opens a bench (the vanilla table for null) for the player, as the mod's own game tests do. */
    static AbstractContainerMenu open(GameTestHelper h, ServerPlayer player, Workbench bench) {
        // A null bench means the vanilla crafting table.
        Block block = bench == null ? Blocks.CRAFTING_TABLE : CraftingContent.WORKBENCHES.get(bench).get();
        h.setBlock(new BlockPos(3, 1, 3), block);
        ContainerLevelAccess access = ContainerLevelAccess.create(h.getLevel(), h.absolutePos(new BlockPos(3, 1, 3)));
        // Mod benches get their own menu; any other block gets the vanilla CraftingMenu.
        AbstractContainerMenu menu = block instanceof WorkbenchBlock w ? new WorkbenchBlock.Menu(1, player.getInventory(), access, w)
                : new CraftingMenu(1, player.getInventory(), access);
        // Set as the player's open container, as opening the block in game would do.
        player.containerMenu = menu;
        return menu;
    }

    /** Lays out the grid, then does what the crafting mixin does once vanilla has put the matched result in: the given
     *  one (of a vanilla recipe the stand-in has no data for), or for null the result of the server's loaded recipe. */
    static void craft(AbstractContainerMenu menu, ServerPlayer player, ItemStack result, Item... grid) {
        // Slot 0 is the result, and the grid cells start at slot 1, row by row. A null item leaves
        // its cell empty.
        for (int i = 0; i < grid.length; i++) menu.getSlot(i + 1).set(grid[i] == null ? ItemStack.EMPTY : new ItemStack(grid[i]));
        ResultContainer out = (ResultContainer) menu.getSlot(0).container;
        CraftingContainer in = (CraftingContainer) menu.getSlot(1).container;
        // With no result given, the grid must match a loaded recipe, or orElseThrow fails the
        // test.
        out.setItem(0, result != null ? result : recipeFor(in.asCraftInput()).value().assemble(in.asCraftInput()));
        // Called only after the result slot is filled, in the same order as the mixin.
        TimedCrafting.onResultChanged(menu, player, in, out);
    }

    static RecipeHolder<CraftingRecipe> recipeFor(CraftingInput input) {
        return Host.server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, Host.level()).orElseThrow();
    }

    /**
     * Short names so each grid below reads as its 3x3 pattern.
     */
    static final Item C = Items.COPPER_INGOT, S = Items.STICK;

    @Test
    void timedCraftHidesResultAndHandsItOver() {
        GameTestHelper h = Host.area();
        ServerPlayer player = MiteGameTests.levelPlayer(h);
        AbstractContainerMenu menu = open(h, player, Workbench.COPPER);
        TimedCrafting.hold(player, false);
        // Copper across the top row and sticks down the middle column, which is the pickaxe shape.
        craft(menu, player, new ItemStack(Items.COPPER_PICKAXE), C, C, C, null, S, null, null, S, null);
        // The figure of the mod's own game test crafting_copper_pickaxe_time.
        assertEquals(293, TimedCrafting.pendingTicks(player));
        assertTrue(menu.getSlot(0).getItem().isEmpty(), "result hidden");
        // After 292 ticks the result is still hidden. The 293rd tick hands it over and clears the
        // pending count.
        for (int i = 0; i < 292; i++) TimedCrafting.tick(player);
        assertTrue(menu.getSlot(0).getItem().isEmpty(), "result before the timer ended");
        TimedCrafting.tick(player);
        assertTrue(menu.getSlot(0).getItem().is(Items.COPPER_PICKAXE));
        assertEquals(0, TimedCrafting.pendingTicks(player));

        // Released: the count starts over; a changed grid drops the craft.
        craft(menu, player, new ItemStack(Items.COPPER_PICKAXE), C, C, C, null, S, null, null, S, null);
        // Released for 400 ticks, longer than the full 293, and still nothing: time does not count
        // while released.
        TimedCrafting.release(player);
        for (int i = 0; i < 400; i++) TimedCrafting.tick(player);
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        TimedCrafting.hold(player, false);
        // Slot 4 is the first cell of the middle row, empty in the pickaxe shape. Filling it
        // changes the grid, so the pending craft is dropped.
        menu.getSlot(4).set(new ItemStack(Items.STICK));
        TimedCrafting.tick(player);
        assertEquals(0, TimedCrafting.pendingTicks(player));
        // Closing the bench mid-craft hands the grid back and produces nothing.
        Host.gameTest("crafting_interrupted_consumes_nothing");
    }

    /** A vanilla shaped recipe that vanilla's data pack would hold, bound as the host loads it. */
    static void vanilla(String id, int width, int height, ItemStack result, Item... cells) {
        List<Optional<Ingredient>> ingredients = new ArrayList<>();
        // An empty Optional is a gap in the shaped pattern.
        for (Item i : cells) ingredients.add(i == null ? Optional.empty() : Optional.of(Ingredient.of(i)));
        // Added under the minecraft namespace, where vanilla's own data would put it.
        Host.server().getRecipeManager().add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace(id)),
                new ShapedRecipe(new Recipe.CommonInfo(true), new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.MISC, ""), width, height, ingredients, result)));
    }

    /** The player's own 2x2 grid refreshes its result from the loaded recipes (torch and planks refused there, sticks
     *  and clay accepted), and a timed take, shift or pickup, reports the crafted item once and counts it. */
    @Test
    void inventoryGridAndTakeReport() {
        vanilla("torch", 1, 2, new ItemStack(Items.TORCH, 4), Items.COAL, S);
        vanilla("oak_planks", 1, 1, new ItemStack(Items.OAK_PLANKS, 4), Items.OAK_LOG);
        vanilla("stick", 1, 2, new ItemStack(S, 4), Items.OAK_PLANKS, Items.OAK_PLANKS);
        vanilla("clay", 2, 2, new ItemStack(Items.CLAY), Items.CLAY_BALL, Items.CLAY_BALL, Items.CLAY_BALL, Items.CLAY_BALL);
        Item i = Items.IRON_INGOT;
        vanilla("iron_pickaxe", 3, 3, new ItemStack(Items.IRON_PICKAXE), i, i, i, null, S, null, null, S, null);
        // The game tests run only after the recipes above are in place, since they match against
        // them.
        for (String name : List.of("crafting_inventory_grid_restricted", "crafting_clay_furnace_by_hand", "crafting_take_reports_crafted_item"))
            Host.gameTest(name);
    }

    /** Each refusal on a fresh player (refusals are throttled): key sent, result hidden, nothing pending. */
    static List<String> refused(Workbench bench, ItemStack result, Item... grid) {
        GameTestHelper h = Host.area();
        ServerPlayer player = MiteGameTests.levelPlayer(h);
        AbstractContainerMenu menu = open(h, player, bench);
        craft(menu, player, result, grid);
        assertEquals(0, TimedCrafting.pendingTicks(player));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        // These are the message keys the player was sent, in order.
        return Pack.keys(player);
    }

    /** Bricks: four make terracotta, a ring around sand (or soul sand) two blocks; the vanilla 2x2 recipes are removed. */
    @Test
    void brickRecipes() throws Exception {
        Host.gameTest("crafting_brick_recipes");
        // The vanilla brick recipes and their unlock advancement are overridden on the classpath
        // with a neoforge:never condition.
        for (String path : List.of("recipe/bricks", "recipe/nether_bricks", "advancement/recipes/building_blocks/bricks")) {
            try (var in = CraftingTest.class.getResourceAsStream("/data/minecraft/" + path + ".json")) {
                assertTrue(new String(in.readAllBytes()).contains("neoforge:never"), path);
            }
        }
    }

    @Test
    void refusalsAndBenchTiers() {
        // The vanilla table is too weak for a copper pickaxe. Two keys come back: the refusal and
        // a hint.
        assertEquals(List.of("hardscrabble.crafting.needs_better_workbench", "hardscrabble.hint.workbench"),
                refused(null, new ItemStack(Items.COPPER_PICKAXE), C, C, C, null, S, null, null, S, null));
        assertEquals(List.of("hardscrabble.crafting.needs_lashing"),
                refused(null, new ItemStack(HarvestContent.item(ToolType.HATCHET, Material.FLINT)), Items.FLINT, S));
        // No result is given, so the loaded recipe for a single gold nugget supplies it. The fresh
        // player lacks the XP it asks.
        assertEquals(List.of("hardscrabble.coin.not_enough_xp"), refused(Workbench.GOLD, null, Items.GOLD_NUGGET));
        assertEquals(List.of("hardscrabble.crafting.post_dragon"), refused(Workbench.IRON, new ItemStack(Items.HEAVY_CORE), Items.IRON_INGOT));
        // An iron bench needs a bench that takes gold: refused on the flint table whatever the grid holds.
        ItemStack ironBench = new ItemStack(CraftingContent.WORKBENCHES.get(Workbench.IRON).get());
        // Only the first key is checked, whatever else follows it.
        assertEquals("hardscrabble.crafting.needs_better_workbench", refused(null, ironBench, Items.FLINT).getFirst());
        // Tiers: equal durability accepted, the softest bench that takes a metal.
        assertTrue(Workbench.COPPER.accepts(Material.SILVER));
        assertFalse(Workbench.GOLD.accepts(Material.COPPER));
        assertEquals(Workbench.FLINT, Workbench.required(null));
        assertEquals(Workbench.MITHRIL, Workbench.required(Material.MITHRIL));
        // With no metal, the bench gives NO_METAL_BONUS.
        assertEquals(Workbench.NO_METAL_BONUS, Workbench.IRON.bonusFor(null));
    }

    @Test
    void qualityDurabilityAndXpCharge() {
        GameTestHelper h = Host.area();
        ServerPlayer player = MiteGameTests.levelPlayer(h);
        // 1000 XP is enough for the FINE target.
        ProgressionService.setXp(player, 1000);
        CraftQuality.setTarget(player, Quality.FINE);
        List<ItemStack> grid = new ArrayList<>();
        for (Item i : new Item[] {C, C, C, S, S}) grid.add(new ItemStack(i));
        float difficulty = TimedCrafting.difficulty(grid);
        ItemStack pick = new ItemStack(Items.COPPER_PICKAXE);
        int max = pick.getMaxDamage();
        assertEquals(Quality.FINE, CraftQuality.apply(player, pick, grid, difficulty));
        // Max damage is scaled by FINE's durability modifier and rounded.
        assertEquals(Math.round(max * Quality.FINE.durabilityModifier), pick.getMaxDamage());
        int cost = Quality.FINE.xpCost(difficulty);
        assertTrue(cost > 0);
        // The cost recorded for the craft matches xpCost at the grid's difficulty.
        assertEquals(cost, CraftQuality.cost(player, pick, grid));
        var matrix = new net.minecraft.world.SimpleContainer(grid.toArray(ItemStack[]::new));
        // XP is charged only when the crafted event fires, not by apply.
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, pick, matrix));
        assertEquals(1000 - cost, ProgressionService.xp(player));
        // Never takes more than is left.
        ProgressionService.setXp(player, cost - 1);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, pick, matrix));
        assertEquals(0, ProgressionService.xp(player));
        // Not enough XP for the target: one step down to AVERAGE, free.
        ItemStack poor = new ItemStack(Items.COPPER_PICKAXE);
        // The player now has 0 XP.
        assertEquals(Quality.AVERAGE, CraftQuality.apply(player, poor, grid, difficulty));
        assertEquals(0, CraftQuality.cost(player, poor, grid));
        // A repair of two damaged copies: ungraded, their summed durability, free.
        ItemStack a = new ItemStack(Items.COPPER_PICKAXE), b = new ItemStack(Items.COPPER_PICKAXE);
        // a has 100 durability left and b has 60, so the repair keeps 160: its damage is max -
        // 160.
        a.setDamageValue(max - 100);
        b.setDamageValue(max - 60);
        ItemStack repaired = new ItemStack(Items.COPPER_PICKAXE);
        // A null result means the repair is ungraded.
        assertNull(CraftQuality.apply(player, repaired, List.of(a, b), difficulty));
        assertEquals(max - 160, repaired.getDamageValue());
        // Quality off: nothing stamped.
        assertNull(MiteGameTests.withConfig(MiteConfig.QUALITY_ENABLED, false,
                () -> CraftQuality.apply(player, new ItemStack(Items.COPPER_PICKAXE), grid, difficulty)));
    }

    @Test
    void leatherRepairWithLashings() {
        Host.level();
        ItemStack armor = new ItemStack(Items.LEATHER_CHESTPLATE);
        int per = LeatherRepairRecipe.perLashing(armor);
        // With per + 3 damage, one lashing leaves exactly 3.
        armor.setDamageValue(per + 3);
        CraftingInput one = CraftingInput.of(2, 1, List.of(armor, new ItemStack(Items.STRING)));
        CraftingRecipe r = recipeFor(one).value();
        assertInstanceOf(LeatherRepairRecipe.class, r, "the loaded repair recipe");
        assertEquals(3, r.assemble(one).getDamageValue());
        // Two lashings take back 2 * per, which is more than per + 3, so the result clamps at 0.
        CraftingInput two = CraftingInput.of(3, 1, List.of(armor, new ItemStack(Items.STRING), new ItemStack(Items.STRING)));
        assertEquals(0, r.assemble(two).getDamageValue(), "clamped at 0");
        // A third lashing would take back nothing: refused, and so are no lashing, an undamaged piece and iron armor.
        CraftingInput three = CraftingInput.of(4, 1, List.of(armor, new ItemStack(Items.STRING), new ItemStack(Items.STRING), new ItemStack(Items.STRING)));
        assertFalse(r.matches(three, Host.level()));
        assertFalse(r.matches(CraftingInput.of(1, 1, List.of(armor)), Host.level()));
        // A brand new chestplate has no damage to repair.
        assertFalse(r.matches(CraftingInput.of(2, 1, List.of(new ItemStack(Items.LEATHER_CHESTPLATE), new ItemStack(Items.STRING))), Host.level()));
        ItemStack iron = new ItemStack(Items.IRON_CHESTPLATE);
        iron.setDamageValue(10);
        assertFalse(r.matches(CraftingInput.of(2, 1, List.of(iron, new ItemStack(Items.STRING))), Host.level()));
    }

    @Test
    void crafterDelayAndRefusal() {
        Host.gameTest("crafter_refuses_metal");
        Host.gameTest("crafting_leather_armor_repair");
        GameTestHelper h = Host.area();
        BlockPos pos = h.absolutePos(new BlockPos(1, 1, 1));
        h.setBlock(new BlockPos(1, 1, 1), Blocks.CRAFTER);
        var crafter = (net.minecraft.world.level.block.entity.CrafterBlockEntity) h.getLevel().getBlockEntity(pos);
        crafter.setItem(0, new ItemStack(Items.OAK_PLANKS));
        crafter.setItem(1, new ItemStack(Items.OAK_PLANKS));
        // The expected delay is the craft time for the crafter's own grid, with zero and false for
        // every other input.
        int expected = dev.mite.core.Formulas.craftTicks(TimedCrafting.difficulty(crafter.getItems()), 0, 0f, false);
        assertEquals(expected, MiteGameTests.withConfig(MiteConfig.CRAFTER_RESTRICTION, true, () -> CrafterRules.delay(h.getLevel(), pos, 6)));
        // With the restriction off, or with no crafter at the position, the delay passed in comes
        // back unchanged.
        assertEquals(6, MiteGameTests.withConfig(MiteConfig.CRAFTER_RESTRICTION, false, () -> CrafterRules.delay(h.getLevel(), pos, 6)));
        assertEquals(6, CrafterRules.delay(h.getLevel(), pos.above(), 6), "no crafter there");
        // Planks alone are allowed. Adding an iron ingot gets the crafter refused, but only while
        // the restriction is on.
        assertFalse(MiteGameTests.withConfig(MiteConfig.CRAFTER_RESTRICTION, true, () -> CrafterRules.refuse(h.getLevel(), pos)));
        crafter.setItem(2, new ItemStack(Items.IRON_INGOT));
        assertTrue(MiteGameTests.withConfig(MiteConfig.CRAFTER_RESTRICTION, true, () -> CrafterRules.refuse(h.getLevel(), pos)));
        assertFalse(MiteGameTests.withConfig(MiteConfig.CRAFTER_RESTRICTION, false, () -> CrafterRules.refuse(h.getLevel(), pos)));
        assertFalse(CrafterRules.refuse(h.getLevel(), pos.above()));

        // Powered by a redstone block beside it, a crafter crafts once its delay has passed: one leather, four sinew
        // thrown out of its face.
        h.setBlock(new BlockPos(1, 1, 4), Blocks.CRAFTER);
        BlockPos powered = h.absolutePos(new BlockPos(1, 1, 4));
        var grid = (net.minecraft.world.level.block.entity.CrafterBlockEntity) h.getLevel().getBlockEntity(powered);
        // Slot 4 is the middle cell of the crafter's 3x3 grid.
        grid.setItem(4, new ItemStack(Items.LEATHER));
        // The delay is read before power arrives, so the count starts from the redstone block.
        int delay = CrafterRules.delay(h.getLevel(), powered, 4);
        h.setBlock(new BlockPos(2, 1, 4), Blocks.REDSTONE_BLOCK);
        Host.tick(delay - 1);
        assertFalse(grid.getItem(4).isEmpty(), "not before its delay");
        // Two ticks past delay - 1, the leather is used.
        Host.tick(2);
        assertTrue(grid.getItem(4).isEmpty());
        // The four sinew come out as one stack of 4 near the crafter.
        assertTrue(h.getLevel().getEntitiesOfClass(ItemEntity.class, new AABB(powered).inflate(1.5)).stream().anyMatch(e -> e.getItem().getCount() == 4));

        // The delay is a scheduled block tick: it runs once, when its game time comes.
        int[] ticks = {0};
        Block counting = new Block(BlockBehaviour.Properties.of()) {
            @Override protected void tick(BlockState state, ServerLevel level, BlockPos at, RandomSource random) { ticks[0]++; }
        };
        BlockPos at = pos.offset(3, 0, 0);
        h.getLevel().setBlock(at, counting.defaultBlockState(), 3);
        // Scheduled twice for the same tick and position, it still runs only once.
        h.getLevel().scheduleTick(at, counting, 6);
        h.getLevel().scheduleTick(at, counting, 6);
        // 5 ticks are still short of 6, and 10 are past it.
        Host.tick(5);
        assertEquals(0, ticks[0]);
        Host.tick(5);
        assertEquals(1, ticks[0], "once, at its time");
    }

    /** A thrown brick joins the level and its owner has one brick fewer; its flight is not simulated on the stand-in,
     *  so the hit is shown on bricks made as the throw makes them. */
    @Test
    void thrownBrickHit() {
        GameTestHelper h = Host.area();
        ServerPlayer player = Pack.player(h);
        // Any item but a brick is left alone.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        // A stick's right-click is not cancelled.
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)).isCanceled());
        ItemStack bricks = new ItemStack(Items.BRICK, 3);
        // One brick is taken from the stack passed in, leaving 3 - 1 = 2.
        ThrownBrick thrown = ThrownBrick.throwFrom(h.getLevel(), player, bricks);
        assertTrue(thrown.getOwner() == player && h.getLevel().getEntity(thrown.getUUID()) == thrown);
        assertEquals(2, bricks.getCount());
        // Discarded so this brick adds no item entity to the hit checks below.
        thrown.discard();

        // Hit: the pane breaks, the brick drops where it hit and is gone; stone stays.
        BlockPos pane = h.absolutePos(new BlockPos(3, 1, 4)), stone = h.absolutePos(new BlockPos(6, 1, 4));
        h.setBlock(new BlockPos(3, 1, 4), Blocks.GLASS_PANE);
        h.setBlock(new BlockPos(6, 1, 4), Blocks.STONE);
        // Made directly at the target's centre, with onHit called directly, since the flight is
        // not simulated.
        ThrownBrick brick = new ThrownBrick(CraftingContent.THROWN_BRICK.get(), h.getLevel());
        brick.setPos(Vec3.atCenterOf(pane));
        brick.onHit(new BlockHitResult(Vec3.atCenterOf(pane), Direction.NORTH, pane, false));
        assertTrue(h.getLevel().getBlockState(pane).isAir());
        assertTrue(brick.isRemoved());
        assertTrue(h.getLevel().getEntitiesOfClass(ItemEntity.class, new AABB(pane).inflate(0.9)).stream().anyMatch(e -> e.getItem().is(Items.BRICK)));
        ThrownBrick second = new ThrownBrick(CraftingContent.THROWN_BRICK.get(), h.getLevel());
        second.setPos(Vec3.atCenterOf(stone));
        second.onHit(new BlockHitResult(Vec3.atCenterOf(stone), Direction.NORTH, stone, false));
        assertTrue(h.getLevel().getBlockState(stone).is(Blocks.STONE));
        // One item entity, the dropped brick: the stone was not broken, so it drops nothing.
        assertEquals(1, h.getLevel().getEntitiesOfClass(ItemEntity.class, new AABB(stone).inflate(0.9)).size());
    }
}
