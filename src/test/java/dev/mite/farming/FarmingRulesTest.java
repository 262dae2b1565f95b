/*
 * Tests the farming rules on the real server. It runs a list of named game tests, then checks crop
 * growth and blight under random ticks, sapling growth with tree events counted on the bus, the
 * configured lifespan of dropped items, manure and bone meal on crops, the bowl recipe's
 * remainders, and a dead crop husk losing its farmland. randomTicks raises the random tick speed
 * for a number of ticks and restores it in a finally block. growsWithin builds on it one tick at a
 * time and stops at the first growth it sees.
 */
package dev.mite.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.mite.Host;
import dev.mite.config.MiteConfig;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.metabolism.MetabolismTests;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockGrowFeatureEvent;
import org.junit.jupiter.api.Test;

/** J16: FarmingRules on the growth, bone meal and join events (the mod's own game tests); ManureItem; the bowl recipe. */
class FarmingRulesTest {
    @Test
    void daylightRowsBlightManureSaplingAndBoneMealGameTests() {
        for (String t : List.of("farming_sky_light", "farming_stem_daylight", "farming_isolated_crops",
                "farming_blight_onset", "farming_blight_spreads", "config_dedicated_blight", "farming_manure", "farming_manure_lost",
                "farming_sapling_slow", "farming_bonemeal_modern", "farming_bonemeal_heals", "farming_bonemeal_refused",
                "farming_berry_bush_farmland",
                "farming_item_lifespan", "farming_blight_yield")) {
            Host.gameTest(t);
        }
    }

    /** Lets ticks pass with the random tick speed raised, so that each block gets about one random tick a tick. */
    static void randomTicks(int ticks) {
        GameRules rules = Host.server().getGameRules();
        int speed = rules.get(GameRules.RANDOM_TICK_SPEED);
        // Vanilla picks this many random positions per 16x16x16 chunk section each tick. 4096
        // equals the 4096 blocks in a section, so each block averages one random tick per tick.
        rules.set(GameRules.RANDOM_TICK_SPEED, 4096, Host.server());
        try {
            Host.tick(ticks);
        } finally {
            // Restored even if ticking throws, so later tests run at the normal speed.
            rules.set(GameRules.RANDOM_TICK_SPEED, speed, Host.server());
        }
    }

    /** Lets random ticks pass, a tick at a time up to the given count, until one of the crops has grown. Each growth roll
     *  may also catch blight, which spreads along a row and withers it, so the growth is read as soon as it shows. */
    static boolean growsWithin(int ticks, GameTestHelper h, BlockPos... crops) {
        for (int i = 0; i < ticks; i++) {
            randomTicks(1);
            // Returns at the first tick any listed crop shows an age above 0, and returns false
            // once all ticks pass without growth.
            for (BlockPos crop : crops) if (FarmingTests.age(h, crop) > 0) return true;
        }
        return false;
    }

    @Test
    void cropsGrowOnRandomTicksBlightedOnesDoNot() {
        GameTestHelper h = Host.area();
        // Two rows of three wheat each, with the first argument running from 1 to 3. crop heads
        // one row and sick heads the other, and offsets along x reach a row's neighbours.
        BlockPos crop = FarmingTests.wheat(h, 1, 1, 0), sick = FarmingTests.wheat(h, 1, 5, 0);
        for (int x = 2; x <= 3; x++) {
            FarmingTests.wheat(h, x, 1, 0);
            FarmingTests.wheat(h, x, 5, 0);
        }
        // Only one crop of the second row is infected here; spread along the row is not asserted.
        FarmingRules.infect(h.getLevel(), sick);
        assertTrue(growsWithin(40, h, crop, crop.offset(1, 0, 0), crop.offset(2, 0, 0)), "crops in a row grow by day");
        randomTicks(40);
        assertTrue(FarmingTests.age(h, sick) <= 0, "a blighted crop does not grow (or withers)");
    }

    @Test
    void saplingsAdvanceOnRandomTicksAndTreesAreCalledOff() {
        GameTestHelper h = Host.area();
        h.setBlock(1, 0, 1, Blocks.DIRT);
        h.setBlock(1, 1, 1, Blocks.OAK_SAPLING);
        BlockPos sapling = h.absolutePos(new BlockPos(1, 1, 1));
        int[] trees = new int[2]; // attempts, let through
        // Registered at LOWEST priority and receiving cancelled events, so the listener sees each
        // grow attempt at this sapling after all other listeners and can tell whether it ended
        // cancelled.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, BlockGrowFeatureEvent.class, e -> {
            if (e.getPos().equals(sapling)) { trees[0]++; if (!e.isCanceled()) trees[1]++; }
        });
        randomTicks(150);
        // Reading STAGE works only while the block is still a sapling. At least five attempts must
        // be seen, with at least one of them cancelled.
        assertEquals(1, h.getLevel().getBlockState(sapling).getValue(SaplingBlock.STAGE));
        assertTrue(trees[0] >= 5 && trees[1] < trees[0], "trees called off: " + (trees[0] - trees[1]) + " of " + trees[0]);
    }

    @Test
    void droppedItemsTakeTheConfiguredLifespan() {
        ServerLevel level = Host.level();
        ItemEntity item = new ItemEntity(level, 0, 100, 0, new ItemStack(Items.STICK));
        level.addFreshEntity(item);
        // A stick joining the level with no config change gets 24000 ticks.
        assertEquals(24_000, item.lifespan);
        ItemEntity brief = new ItemEntity(level, 0, 100, 0, new ItemStack(Items.STICK));
        // Only the join happens inside withConfig, so the lifespan is taken when the item joins
        // the level, not when it is constructed.
        MiteGameTests.withConfig(MiteConfig.ITEM_LIFESPAN_TICKS, 600, () -> level.addFreshEntity(brief));
        assertEquals(600, brief.lifespan);
        item.discard();
        brief.discard();
    }

    @Test
    void manureOnFarmlandAndBowlRemainders() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        ServerPlayer p = MetabolismTests.player(h);
        // FarmingTests.wheat returns the crop's absolute position. Manure is used on the crop,
        // while the manured mark lands on the farmland below it.
        BlockPos crop = FarmingTests.wheat(h, 2, 2, 1);
        h.setBlock(4, 1, 4, Blocks.STONE);
        ItemStack manure = new ItemStack(FarmingContent.MANURE.get(), 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, manure);
        var onCrop = new UseOnContext(p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(crop), Direction.UP, crop, false));
        assertEquals(InteractionResult.SUCCESS, manure.getItem().useOn(onCrop));
        assertTrue(FarmingRules.isManured(level, crop.below()));
        assertEquals(2, manure.getCount());
        // already manured, or stone: nothing used
        assertEquals(InteractionResult.PASS, manure.getItem().useOn(onCrop));
        BlockPos stone = h.absolutePos(new BlockPos(4, 1, 4));
        assertEquals(InteractionResult.PASS, manure.getItem().useOn(
                new UseOnContext(p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(stone), Direction.UP, stone, false))));
        assertEquals(2, manure.getCount());

        // bone meal used on a healthy crop is refused and kept; on a blighted one it cures the blight and is used
        ItemStack boneMeal = new ItemStack(Items.BONE_MEAL, 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, boneMeal);
        var hit = new BlockHitResult(Vec3.atCenterOf(crop), Direction.UP, crop, false);
        // Going through the player's game mode runs the full item-use path. A healthy crop gives
        // PASS, the stack stays at 3, and the age stays at 1.
        assertEquals(InteractionResult.PASS, p.gameMode.useItemOn(p, level, boneMeal, InteractionHand.MAIN_HAND, hit));
        assertEquals(3, boneMeal.getCount());
        assertEquals(1, level.getBlockState(crop).getValue(CropBlock.AGE));
        FarmingRules.infect(level, crop);
        assertEquals(InteractionResult.SUCCESS, p.gameMode.useItemOn(p, level, boneMeal, InteractionHand.MAIN_HAND, hit));
        assertFalse(FarmingRules.isBlighted(level, crop));
        assertEquals(2, boneMeal.getCount());

        // The wrapped shapeless recipe has no ingredients and only supplies a result;
        // getRemainingItems is what is checked.
        var recipe = new FarmingContent.BowlRecipe(new ShapelessRecipe("", CraftingBookCategory.MISC, new ItemStack(Items.BREAD), List.of()));
        // A 3 by 1 input of water bowl, wheat and milk bowl. Each bowl leaves an empty bowl in its
        // own slot, and the wheat leaves nothing.
        var left = recipe.getRemainingItems(CraftingInput.of(3, 1, List.of(new ItemStack(MetabolismContent.WATER_BOWL.get()),
                new ItemStack(Items.WHEAT), new ItemStack(MetabolismContent.MILK_BOWL.get()))));
        assertTrue(left.get(0).is(Items.BOWL));
        assertTrue(left.get(1).isEmpty());
        assertTrue(left.get(2).is(Items.BOWL));

        // Taking the dough of flour and a water bowl from the player's grid leaves the loaded bowl recipe's empty bowl.
        var grid = p.inventoryMenu;
        grid.getSlot(1).set(new ItemStack(FarmingContent.FLOUR.get()));
        grid.getSlot(2).set(new ItemStack(MetabolismContent.WATER_BOWL.get()));
        // In the player's 2x2 grid, slot 0 is the result and slots 1 and 2 are inputs. The result
        // is set after the inputs and then shift-clicked out with quickMoveStack.
        grid.getSlot(0).set(new ItemStack(FarmingContent.DOUGH.get()));
        grid.quickMoveStack(p, 0);
        // The flour is used up, while the water bowl's slot keeps an empty bowl.
        assertTrue(grid.getSlot(1).getItem().isEmpty());
        assertTrue(grid.getSlot(2).getItem().is(Items.BOWL), "bowl left: " + grid.getSlot(2).getItem());
    }

    /** A dead crop husk stands only on farmland: the farmland turned to dirt, the husk pops off (its shape update). */
    @Test
    void huskOffFarmland() {
        GameTestHelper h = Host.area();
        h.setBlock(2, 0, 2, Blocks.FARMLAND);
        h.setBlock(2, 1, 2, FarmingContent.DEAD_WHEAT.get());
        // Only the farmland below is changed; the husk above is never touched directly, yet it is
        // air afterwards.
        h.setBlock(2, 0, 2, Blocks.DIRT);
        assertTrue(h.getBlockState(new BlockPos(2, 1, 2)).isAir());
    }
}
