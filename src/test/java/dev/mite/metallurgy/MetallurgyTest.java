/*
 * Checks the heat rules of the mod's furnaces. FurnaceHeat grades fuels, inputs and furnace
 * blocks, and canSmelt lets a smelt run only when the fuel's heat, capped by the furnace's
 * ceiling, reaches what the input needs. Unplaced Furnace instances at the origin serve the direct
 * FurnaceHeat checks, while placed() puts an obsidian furnace into a Host area so that the
 * server's ticks drive burning and smelting. smelting() binds a recipe and a fuel burn time before
 * those ticked tests run. Further tests cover the clay oven's slot filters as hoppers feed it, the
 * packed status word, clay batch sizes and campfire crowding.
 */
package dev.mite.metallurgy;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.core.Material;
import dev.mite.equipment.EquipmentContent;
import dev.mite.harvest.Pack;
import dev.mite.material.MaterialItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.neoforged.neoforge.registries.datamaps.builtin.FurnaceFuel;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J23: heat grades from the data maps, the furnace mixins' delegates, clay-oven slots and the hoppers that feed them, campfire crowding. */
class MetallurgyTest {
    /**
     * Runs once before all tests: the campfire block tag and the sand-to-glass item tag are bound
     * before Pack.load, so they are present when it loads.
     */
    @BeforeAll
    static void pack() {
        Pack.tag(BlockTags.CAMPFIRES, Blocks.CAMPFIRE);
        Pack.tag(ItemTags.SMELTS_TO_GLASS, Items.SAND, Items.RED_SAND);
        Pack.load();
    }

    /** The mod's furnace with its slots filled. */
    static final class Furnace extends MiteFurnaceBlockEntity {
        /**
         * Builds a furnace at the origin that is never placed in a level, so the heat checks need
         * no world; slot 0 is the input and slot 1 the fuel, and a null item leaves that slot
         * empty.
         */
        Furnace(Block block, Item input, int inputs, Item fuel) {
            super(BlockPos.ZERO, block.defaultBlockState());
            setItem(0, input == null ? ItemStack.EMPTY : new ItemStack(input, inputs));
            setItem(1, fuel == null ? ItemStack.EMPTY : new ItemStack(fuel));
        }
        /**
         * Used by placed(): every slot starts empty, and the caller fills them after the block
         * entity is in the level.
         */
        Furnace(BlockPos pos, Block block) { super(pos, block.defaultBlockState()); }
        /**
         * Records the ignition heat through FurnaceHeat.onIgnite, then sets data slot 0, the burn
         * time left, to 200 ticks; the ticked test shows the furnace going out after exactly those
         * 200.
         */
        void light() { FurnaceHeat.onIgnite(this); dataAccess.set(0, 200); }
    }

    /** An obsidian furnace placed in a fresh area of the overworld, which the server ticks, with its slots filled. */
    static Furnace placed(Item input, int inputs, Item fuel) {
        // The block is set before setBlockEntity so the entity is added at a position that already
        // holds its furnace block; flag 3 notifies neighbours and clients.
        GameTestHelper h = Host.area();
        BlockPos pos = h.absolutePos(new BlockPos(1, 1, 1));
        h.getLevel().setBlock(pos, obsidian().defaultBlockState(), 3);
        Furnace furnace = new Furnace(pos, obsidian());
        h.getLevel().setBlockEntity(furnace);
        // Slots are filled only once the entity is in the level, with the same rule as the
        // unplaced constructor: a null item means an empty slot.
        furnace.setItem(0, input == null ? ItemStack.EMPTY : new ItemStack(input, inputs));
        furnace.setItem(1, fuel == null ? ItemStack.EMPTY : new ItemStack(fuel));
        return furnace;
    }

    static Block obsidian() { return Metallurgy.OBSIDIAN_FURNACE.get(); }
    static Block clay() { return Metallurgy.CLAY_FURNACE.get(); }

    @Test
    void heatGradesFromTheDataMaps() {
        // Fuel grades are empty 0, stick 1, coal 2, both lava buckets 3 and blaze rod 4; the
        // copper lava bucket shows that the mod's own bucket grades like vanilla's.
        assertEquals(0, FurnaceHeat.fuelHeat(ItemStack.EMPTY));
        assertEquals(1, FurnaceHeat.fuelHeat(new ItemStack(Items.STICK)));
        assertEquals(2, FurnaceHeat.fuelHeat(new ItemStack(Items.COAL)));
        assertEquals(3, FurnaceHeat.fuelHeat(new ItemStack(Items.LAVA_BUCKET)));
        assertEquals(3, FurnaceHeat.fuelHeat(new ItemStack(EquipmentContent.BUCKETS.get(Material.COPPER).lava().get())));
        assertEquals(4, FurnaceHeat.fuelHeat(new ItemStack(Items.BLAZE_ROD)));
        // Inputs use the same 0 to 4 scale, and an empty input needs 0.
        assertEquals(0, FurnaceHeat.requiredHeat(ItemStack.EMPTY));
        assertEquals(1, FurnaceHeat.requiredHeat(new ItemStack(Items.BEEF)));
        assertEquals(2, FurnaceHeat.requiredHeat(new ItemStack(Items.RAW_IRON)));
        assertEquals(3, FurnaceHeat.requiredHeat(new ItemStack(MaterialItems.RAW_MITHRIL.get())));
        assertEquals(4, FurnaceHeat.requiredHeat(new ItemStack(MaterialItems.RAW_ADAMANTIUM.get())));
        // Furnace ceilings are clay 1, obsidian 3 and netherrack 4; a block with no entry falls
        // back to 2.
        assertEquals(1, FurnaceHeat.maxHeat(clay().defaultBlockState()));
        assertEquals(3, FurnaceHeat.maxHeat(obsidian().defaultBlockState()));
        assertEquals(4, FurnaceHeat.maxHeat(Metallurgy.NETHERRACK_FURNACE.get().defaultBlockState()));
        assertEquals(2, FurnaceHeat.maxHeat(Blocks.STONE.defaultBlockState()), "no entry");
    }

    @Test
    void smeltGateByFuelHeatAndFurnaceCeiling() {
        // The effective heat is the lower of the fuel's heat and the furnace's ceiling, and it
        // must reach the input's need: coal 2 meets raw iron 2, a stick 1 does not, and mithril 3
        // needs the lava bucket.
        assertTrue(FurnaceHeat.canSmelt(new Furnace(obsidian(), Items.RAW_IRON, 1, Items.COAL)));
        assertFalse(FurnaceHeat.canSmelt(new Furnace(obsidian(), Items.RAW_IRON, 1, Items.STICK)));
        assertFalse(FurnaceHeat.canSmelt(new Furnace(obsidian(), MaterialItems.RAW_MITHRIL.get(), 1, Items.COAL)));
        assertTrue(FurnaceHeat.canSmelt(new Furnace(obsidian(), MaterialItems.RAW_MITHRIL.get(), 1, Items.LAVA_BUCKET)));
        // The obsidian furnace tops out at 3: a blaze rod does not melt adamantium there, it does in netherrack.
        assertFalse(FurnaceHeat.canSmelt(new Furnace(obsidian(), MaterialItems.RAW_ADAMANTIUM.get(), 1, Items.BLAZE_ROD)));
        assertTrue(FurnaceHeat.canSmelt(new Furnace(Metallurgy.NETHERRACK_FURNACE.get(), MaterialItems.RAW_ADAMANTIUM.get(), 1, Items.BLAZE_ROD)));
        // Lit: the heat recorded at ignition holds when the fuel slot changes.
        Furnace lit = new Furnace(obsidian(), Items.RAW_IRON, 1, Items.COAL);
        // After ignition the heat comes from what onIgnite recorded, so emptying the fuel slot
        // still leaves effectiveHeat at the coal's 2.
        lit.light();
        lit.setItem(1, ItemStack.EMPTY);
        assertTrue(FurnaceHeat.canSmelt(lit));
        assertEquals(2, FurnaceHeat.effectiveHeat(lit));
        // Glass needs four sand at once.
        assertFalse(FurnaceHeat.canSmelt(new Furnace(obsidian(), Items.SAND, 3, Items.COAL)));
        assertTrue(FurnaceHeat.canSmelt(new Furnace(obsidian(), Items.SAND, 4, Items.COAL)));
    }

    @Test
    void aPlacedFurnaceTicksWithTheServer() {
        // Neither input nor fuel is needed: light() alone gives 200 ticks of burn, so 199 server
        // ticks leave the furnace lit and the 200th puts it out.
        Furnace furnace = placed(null, 0, null);
        furnace.light();
        Host.tick(199);
        assertTrue(furnace.isLit());
        Host.tick(1);
        assertFalse(furnace.isLit(), "its fuel burnt out with the ticks");
    }

    /** Binds vanilla's smelting recipe from one item to another and a fuel's burn time, as its data would. */
    static void smelting(Item input, Item result, Item fuel, int burnTime) {
        // The recipe is keyed by the result's item id and cooks in 200 ticks for 0.1 experience;
        // the burn time is put straight into the item registry's furnace-fuel data map.
        var key = ResourceKey.create(Registries.RECIPE, BuiltInRegistries.ITEM.getKey(result));
        Host.server().getRecipeManager().add(new RecipeHolder<>(key, new SmeltingRecipe(new Recipe.CommonInfo(false),
                new AbstractCookingRecipe.CookingBookInfo(CookingBookCategory.BLOCKS, ""), Ingredient.of(input), new ItemStack(result), 0.1f, 200)));
        BuiltInRegistries.ITEM.getDataMap(NeoForgeDataMaps.FURNACE_FUELS).put(BuiltInRegistries.ITEM.getResourceKey(fuel).orElseThrow(), new FurnaceFuel(burnTime));
    }

    @Test
    void aFurnaceSmeltsAsTheServerTicks() {
        // Coal gets 1600 ticks of burn, far longer than the 200-tick cook, so the fire lasts
        // through both waits below.
        smelting(Items.SAND, Items.GLASS, Items.COAL, 1600);
        Furnace furnace = placed(Items.SAND, 5, Items.COAL);
        // One 200-tick cook uses up the coal on lighting and turns four of the five sand into one
        // glass, leaving one sand.
        Host.tick(200);
        // lit by the coal (heat 2), one batch of four sand became one glass
        assertTrue(furnace.isLit() && furnace.getItem(1).isEmpty());
        assertTrue(furnace.getItem(2).is(Items.GLASS) && furnace.getItem(2).getCount() == 1, furnace.getItem(2).toString());
        assertEquals(1, furnace.getItem(0).getCount());
        // A second cook time changes nothing, because the single sand left is short of the four a
        // glass batch needs.
        Host.tick(200);
        assertEquals(1, furnace.getItem(2).getCount(), "one sand is no batch");
    }

    /** Hoppers feed a clay oven only what its slots take: food from above into the input, a cool fuel from the side;
     *  a hopper pulls from a chest above it, one item each 8 ticks. */
    @Test
    void hoppersFeedTheClayOvenThroughItsSlots() {
        // The top hopper at (2,2,2) keeps its default downward facing into the oven's top, which
        // is the input side; the side hopper at (1,1,2) faces east into the oven at (2,1,2), which
        // is the fuel side.
        GameTestHelper h = Host.area();
        h.setBlock(2, 1, 2, clay());
        var oven = (MiteFurnaceBlockEntity) h.getLevel().getBlockEntity(h.absolutePos(new BlockPos(2, 1, 2)));
        h.setBlock(2, 2, 2, Blocks.HOPPER);
        h.setBlock(1, 1, 2, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST));
        var top = (HopperBlockEntity) h.getLevel().getBlockEntity(h.absolutePos(new BlockPos(2, 2, 2)));
        var side = (HopperBlockEntity) h.getLevel().getBlockEntity(h.absolutePos(new BlockPos(1, 1, 2)));
        // Each hopper's first stack is one the oven refuses, so the assertions show the hopper
        // passing over it to the next stack.
        top.setItem(0, new ItemStack(Items.RAW_IRON));
        top.setItem(1, new ItemStack(Items.BEEF, 2));
        side.setItem(0, new ItemStack(Items.COAL));
        side.setItem(1, new ItemStack(Items.STICK));
        // A separate chest above a hopper at (5, y, 5) checks pulling, away from the oven.
        h.setBlock(5, 2, 5, Blocks.CHEST);
        h.setBlock(5, 1, 5, Blocks.HOPPER);
        var chest = (Container) h.getLevel().getBlockEntity(h.absolutePos(new BlockPos(5, 2, 5)));
        var below = (HopperBlockEntity) h.getLevel().getBlockEntity(h.absolutePos(new BlockPos(5, 1, 5)));
        chest.setItem(0, new ItemStack(Items.APPLE, 3));
        // On the first tick each hopper moves one item: one beef and the stick go into the oven
        // and one apple is pulled from the chest, while the refused raw iron and coal stay put.
        Host.tick(1);
        assertTrue(oven.getItem(0).is(Items.BEEF) && oven.getItem(0).getCount() == 1, oven.getItem(0).toString());
        assertEquals(1, top.getItem(0).getCount(), "raw iron refused");
        assertEquals(1, side.getItem(0).getCount(), "coal refused");
        assertTrue(side.getItem(1).isEmpty(), "the stick went in");
        assertEquals(1, below.getItem(0).getCount());
        // After moving an item a hopper waits 8 ticks: 7 more ticks leave the second beef in the
        // top hopper, and on the 8th it moves while the chest gives its second apple, going from 3
        // down to 1.
        Host.tick(7);
        assertEquals(1, top.getItem(1).getCount(), "not before 8 ticks");
        Host.tick(1);
        assertTrue(top.getItem(1).isEmpty());
        assertEquals(2, oven.getItem(0).getCount());
        assertEquals(2, below.getItem(0).getCount());
        assertEquals(1, chest.getItem(0).getCount());
    }

    @Test
    void heatedResultAndBatchSizes() {
        // heatedResult can swap a recipe's result by heat: sand at a stick's heat 1 gives
        // sandstone instead of glass, and sandstone whose recipe yields stone gives glass at coal
        // heat 2 but stays stone at 1.
        ItemStack glass = new ItemStack(Items.GLASS);
        assertTrue(FurnaceHeat.heatedResult(new Furnace(obsidian(), Items.SAND, 4, Items.STICK), glass).is(Items.SANDSTONE));
        assertTrue(FurnaceHeat.heatedResult(new Furnace(obsidian(), Items.SAND, 4, Items.COAL), glass).is(Items.GLASS));
        assertTrue(FurnaceHeat.heatedResult(new Furnace(obsidian(), Items.SANDSTONE, 1, Items.COAL), new ItemStack(Items.STONE)).is(Items.GLASS));
        assertTrue(FurnaceHeat.heatedResult(new Furnace(obsidian(), Items.SANDSTONE, 1, Items.STICK), new ItemStack(Items.STONE)).is(Items.STONE));
        // Clay: up to four balls a smelt, as far as the output has room.
        Furnace clayBalls = new Furnace(obsidian(), Items.CLAY_BALL, 5, Items.STICK);
        // Five clay balls give a batch of 4; with 62 bricks in the output only 2 more fit under
        // 64, and with a full 64 the count still stays at 1.
        assertEquals(4, FurnaceHeat.inputCount(clayBalls));
        assertEquals(4, FurnaceHeat.heatedResult(clayBalls, new ItemStack(Items.BRICK)).getCount());
        clayBalls.setItem(2, new ItemStack(Items.BRICK, 62));
        assertEquals(2, FurnaceHeat.inputCount(clayBalls));
        clayBalls.setItem(2, new ItemStack(Items.BRICK, 64));
        assertEquals(1, FurnaceHeat.inputCount(clayBalls), "never below one");
        // An input other than clay balls counts one per smelt, even with 10 in the slot.
        assertEquals(1, FurnaceHeat.inputCount(new Furnace(obsidian(), Items.RAW_IRON, 10, Items.COAL)));
    }

    @Test
    void aClayBatchUsesTheBallsItWasCountedFor() {
        // Charcoal burns for 1600 ticks; after one 200-tick cook all four balls must have gone
        // into the single batch and become four bricks, not one.
        smelting(Items.CLAY_BALL, Items.BRICK, Items.CHARCOAL, 1600);
        Host.gameTest("metallurgy_clay_batch_fits_output");
        Furnace furnace = placed(Items.CLAY_BALL, 4, Items.CHARCOAL);
        Host.tick(200);
        assertEquals(4, furnace.getItem(2).getCount(), furnace.getItem(2).toString());
        assertTrue(furnace.getItem(0).isEmpty(), "all four balls went into the batch: " + furnace.getItem(0));
    }

    @Test
    void clayOvenSlotsAndStatusWord() {
        // In the clay oven the input slot takes beef but not raw iron, the fuel slot takes a stick
        // but neither coal (heat 2) nor an oak log (a block item), and output slot 2 takes
        // nothing; the obsidian furnace accepts raw iron and coal.
        Furnace oven = new Furnace(clay(), null, 0, null);
        assertTrue(oven.canPlaceItem(0, new ItemStack(Items.BEEF)));
        assertFalse(oven.canPlaceItem(0, new ItemStack(Items.RAW_IRON)));
        assertTrue(oven.canPlaceItem(1, new ItemStack(Items.STICK)));
        assertFalse(oven.canPlaceItem(1, new ItemStack(Items.COAL)), "fuel hotter than 1");
        assertFalse(oven.canPlaceItem(1, new ItemStack(Items.OAK_LOG)), "block item");
        assertFalse(oven.canPlaceItem(2, new ItemStack(Items.BEEF)), "output slot");
        Furnace furnace = new Furnace(obsidian(), null, 0, null);
        assertTrue(furnace.canPlaceItem(0, new ItemStack(Items.RAW_IRON)));
        assertTrue(furnace.canPlaceItem(1, new ItemStack(Items.COAL)));
        // Status word: heat | required << 4 | input refused << 8 | fuel refused << 9.
        assertEquals(0 | 2 << 4 | 1 << 8 | 1 << 9, FurnaceHeat.statusSlot(new Furnace(clay(), Items.RAW_IRON, 1, Items.COAL)).get());
        assertEquals(1 | 1 << 4, FurnaceHeat.statusSlot(new Furnace(clay(), Items.BEEF, 1, Items.STICK)).get());
        assertEquals(3 | 3 << 4, FurnaceHeat.statusSlot(new Furnace(obsidian(), MaterialItems.RAW_MITHRIL.get(), 1, Items.LAVA_BUCKET)).get());
        // A container that is not a furnace reports 0.
        assertEquals(0, FurnaceHeat.statusSlot(new SimpleContainer(3)).get(), "no furnace");
    }

    @Test
    void campfireCrowding() {
        // Runs the mod's campfire and clay-furnace game tests first, then calls Campfires.crowd
        // directly.
        Host.gameTest("metallurgy_campfire_crowding");
        Host.gameTest("metallurgy_clay_furnace_small_fuels");
        GameTestHelper h = Host.area();
        BlockPos pos = h.absolutePos(new BlockPos(2, 1, 2));
        h.getLevel().setBlockAndUpdate(pos, Blocks.CAMPFIRE.defaultBlockState());
        CampfireBlockEntity campfire = (CampfireBlockEntity) h.getLevel().getBlockEntity(pos);
        // The last argument is compared against how full the pit is. With nothing cooking even 0
        // does not douse; with two foods, the share the message calls 50 %, 0.5 does not douse and
        // 0.45 does, and dousing sets LIT to false.
        assertFalse(Campfires.crowd(h.getLevel(), pos, null, 0f), "an empty pit never douses");
        campfire.placeFood(h.getLevel(), null, new ItemStack(Items.BEEF));
        campfire.placeFood(h.getLevel(), null, new ItemStack(Items.BEEF));
        assertFalse(Campfires.crowd(h.getLevel(), pos, null, 0.5f));
        assertTrue(Campfires.crowd(h.getLevel(), pos, null, 0.45f), "2 items: 50 %");
        assertFalse(h.getLevel().getBlockState(pos).getValue(CampfireBlock.LIT));
        // Stone is placed above the campfire, so crowd finds no campfire at that position and
        // returns false.
        h.getLevel().setBlockAndUpdate(pos.above(), Blocks.STONE.defaultBlockState());
        assertFalse(Campfires.crowd(h.getLevel(), pos.above(), null, 0f), "no campfire");
    }
}
