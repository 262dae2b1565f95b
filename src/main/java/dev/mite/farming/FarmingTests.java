/*
 * Registers game tests for the farming rules, each added through MiteGameTests.add or addInRain
 * under a name and a tick limit, and each ending with h.succeed() once its assertions pass. The
 * tests cover growth gated by sky light and time of day, manure bonuses, blight onset, spread,
 * withering and clearing, bone meal limits, sapling slowdown, village farm processors, recipes,
 * windfalls, rain on mushrooms and config values. The helpers wheat and age plant and read crops,
 * and atNoon and atTime shift the default clock for one check and then put it back. Random rules
 * are checked by counting outcomes over many trials against fixed bounds.
 */
package dev.mite.farming;

import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.core.Metabolism;
import dev.mite.equipment.EquipmentContent;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.metabolism.MetabolismService;
import dev.mite.metabolism.MetabolismTests;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.ProcessorLists;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.EventHooks;

/** Game tests for block growth and the crop blight. */
public final class FarmingTests {

    /**
     * Holds only static helpers and the test registrations, so no instance is ever made.
     */
    private FarmingTests() {}

    /** Farmland at y=1, an aged wheat crop at y=2: returns the crop's absolute position. */
    static BlockPos wheat(GameTestHelper h, int x, int z, int age) {
        // The farmland goes in one block below the crop, at y=1 under y=2, so each crop planted by
        // this helper stands on tilled soil.
        h.setBlock(x, 1, z, Blocks.FARMLAND);
        h.setBlock(x, 2, z, ((CropBlock) Blocks.WHEAT).getStateForAge(age));
        // The coordinates passed in are relative to the test area, but the result is absolute, so
        // callers can hand it straight to ServerLevel and FarmingRules methods.
        return h.absolutePos(new BlockPos(x, 2, z));
    }

    /**
     * Takes an absolute position and reads the level directly. It returns -1 when the block there
     * is no CropBlock, for example after a crop has withered into a dead block or been broken.
     */
    static int age(GameTestHelper h, BlockPos pos) {
        BlockState state = h.getLevel().getBlockState(pos);
        return state.getBlock() instanceof CropBlock crop ? crop.getAge(state) : -1;
    }

    /** Runs the check at noon on the level's default clock. */
    private static void atNoon(ServerLevel level, Runnable check) {
        // 6000 ticks into the 24000-tick day is noon.
        atTime(level, 6000L, check);
    }

    /**
     * Replaces only the time of day and keeps the current day. With saved = 30500, floorMod gives
     * 6500, so with dayTime 18000 the total becomes 30500 - 6500 + 18000 = 42000, the same day at
     * 18000. floorMod stays non-negative even when the total is negative.
     */
    private static void atTime(ServerLevel level, long dayTime, Runnable check) {
        // A dimension with no default clock throws here, which fails the test before anything is
        // changed.
        Holder<WorldClock> clock = level.dimensionType().defaultClock().orElseThrow();
        ServerClockManager clocks = level.getServer().clockManager();
        long saved = clocks.getInstance(clock).totalTicks();
        clocks.setTotalTicks(clock, saved - Math.floorMod(saved, 24_000L) + dayTime);
        // The sky brightness is recomputed after each clock change, so sky-light checks inside the
        // check see the new time and not a cached value.
        level.updateSkyBrightness();
        try {
            check.run();
        } finally {
            // The restore sits in finally, so a failed assertion inside the check still leaves the
            // clock as it was for the tests that follow.
            clocks.setTotalTicks(clock, saved);
            level.updateSkyBrightness();
        }
    }

    /**
     * Must run before the game tests are collected. Each call below adds one named test with its
     * tick limit.
     */
    public static void register() {
        // The two-argument onsetChance reads the live config, so withConfig changes what it
        // returns. The calls after withConfig expect the default value again, which depends on
        // withConfig putting the old value back.
        MiteGameTests.add("config_dedicated_blight", 20, h -> {
            // dedicated_blight only matters when the blood moon falls on a dedicated server.
            float boosted = MiteGameTests.withConfig(MiteConfig.DEDICATED_BLIGHT, true,
                    () -> FarmingRules.onsetChance(true, true));
            // 0.020000001F is the float result of the base chance 0.002F times ten, the same
            // product farming_blight_onset computes as boosted.
            h.assertValueEqual(boosted, 0.020000001F,
                    "dedicated blood moon with dedicated_blight=true");
            // With the default config, a blood moon on a dedicated server gets only the base
            // chance.
            h.assertValueEqual(FarmingRules.onsetChance(true, true), 0.002F,
                    "dedicated blood moon by default");
            // On an integrated server the blood moon gives the tenfold chance whatever the config
            // says.
            h.assertValueEqual(FarmingRules.onsetChance(true, false), 0.020000001F,
                    "integrated blood moon");
            h.succeed();
        });

        // Three crops differ only in what lies above them: open sky, a stone roof, or glass. The
        // time of day is then moved, so the checks compare noon against midnight.
        MiteGameTests.add("farming_sky_light", 20, h -> {
            BlockPos open = wheat(h, 1, 1, 0);

            // A 3x3 stone roof: the crop below it never sees the sky.
            for (int x = 3; x <= 5; x++)
                for (int z = 1; z <= 3; z++) h.setBlock(x, 3, z, Blocks.STONE);
            // The glowstone beside the roofed crop gives it block light, so a refusal can only
            // come from the missing sky and not from darkness.
            h.setBlock(3, 2, 2, Blocks.GLOWSTONE);
            BlockPos dark = wheat(h, 4, 2, 0);

            // Glass above this crop checks that a clear block still counts as open sky.
            BlockPos glazed = wheat(h, 1, 5, 0);
            h.setBlock(1, 3, 5, Blocks.GLASS);

            ServerLevel level = h.getLevel();
            atNoon(level, () -> {
                h.assertTrue(FarmingRules.canGrow(level, open), "open wheat can grow at noon");
                h.assertTrue(FarmingRules.canGrow(level, glazed), "wheat under glass can grow at noon");
                h.assertTrue(!FarmingRules.canGrow(level, dark), "roofed wheat cannot grow");
                // The NeoForge crop-growth hook must agree with canGrow, so vanilla random ticks
                // are refused as well.
                h.assertTrue(!CommonHooks.canCropGrow(level, dark, level.getBlockState(dark), true),
                        "growth event refused");
            });
            // 18000 is midnight on the same day. At that time even the open crop is refused, both
            // by canGrow and by the hook.
            atTime(level, 18_000L, () -> {
                h.assertFalse(FarmingRules.canGrow(level, open), "open wheat can grow at midnight");
                h.assertFalse(CommonHooks.canCropGrow(level, open, level.getBlockState(open), true),
                        "growth event allowed at midnight");
            });
            h.succeed();
        });

        // Compares a manured crop with a plain one that gets the same growth steps, so any bonus
        // can only come from the manure.
        MiteGameTests.add("farming_manure", 20, h -> {
            ServerLevel level = h.getLevel();
            BlockPos manured = wheat(h, 1, 1, 0);
            BlockPos plain = wheat(h, 3, 1, 0);

            h.assertTrue(FarmingRules.manure(level, manured), "manure applied");
            // A second manure on the same crop returns false, so manure cannot be stacked.
            h.assertTrue(!FarmingRules.manure(level, manured), "already manured");

            // A manured crop sometimes gains a bonus stage after a growth step;
            // an unmanured one never does.
            int bonus = 0;
            int control = 0;
            // Each of the 40 trials resets both crops to age 1 and fires the post-growth event as
            // if they had just grown from age 0. An age of 2 afterwards is a bonus stage. Without
            // the reset, bonuses would add up across trials and the ages would run past 2.
            for (int i = 0; i < 40; i++) {
                for (BlockPos pos : new BlockPos[]{manured, plain}) {
                    // UPDATE_CLIENTS only syncs the block to clients and fires no neighbour
                    // updates.
                    level.setBlock(pos, ((CropBlock) Blocks.WHEAT).getStateForAge(1), Block.UPDATE_CLIENTS);
                    CommonHooks.fireCropGrowPost(level, pos, ((CropBlock) Blocks.WHEAT).getStateForAge(0));
                }
                if (age(h, manured) == 2) bonus++;
                if (age(h, plain) == 2) control++;
            }
            h.assertValueEqual(control, 0, "bonus stages without manure");
            // The test passes with 8 to 32 bonuses out of 40 trials. The plain crop must never get
            // one.
            h.assertTrue(bonus >= 8 && bonus <= 32, "bonus stages with manure: " + bonus + "/40");
            h.succeed();
        });

        // Infects a fresh crop, then uses bone meal on it twice. The second use shows that a
        // healthy crop neither takes bone meal nor grows.
        MiteGameTests.add("farming_bonemeal_heals", 20, h -> {
            ServerLevel level = h.getLevel();
            BlockPos pos = wheat(h, 1, 1, 0);
            h.assertTrue(FarmingRules.infect(level, pos), "infected");

            // Bone meal cures a sick crop without growing it; a healthy crop wastes none.
            ItemStack meal = new ItemStack(Items.BONE_MEAL, 2);
            // A null player drives the bone meal path as a dispenser would. A true result means
            // the meal had an effect and one item was used.
            h.assertTrue(BoneMealItem.applyBonemeal(meal, level, pos, null), "bone meal used on the sick crop");
            h.assertTrue(!FarmingRules.isBlighted(level, pos), "healed");
            h.assertValueEqual(meal.getCount(), 1, "bone meal consumed");
            h.assertTrue(!BoneMealItem.applyBonemeal(meal, level, pos, null), "no effect on a healthy crop");
            h.assertValueEqual(meal.getCount(), 1, "bone meal kept");
            // The crop is still at age 0 after the cure, so curing never grows the crop.
            h.assertValueEqual(age(h, pos), 0, "never grown");
            h.succeed();
        });

        // Each plant stands on a soil it can live on, so a refusal comes from the bone meal rule
        // and not from an invalid spot.
        MiteGameTests.add("farming_bonemeal_refused", 20, h -> {
            ServerLevel level = h.getLevel();
            // Bone meal grows none of these.
            h.setBlock(1, 0, 1, Blocks.DIRT);
            h.setBlock(1, 1, 1, Blocks.OAK_SAPLING);
            h.setBlock(3, 0, 1, Blocks.GRASS_BLOCK);
            h.setBlock(3, 1, 1, Blocks.SWEET_BERRY_BUSH);
            h.setBlock(5, 0, 1, Blocks.FARMLAND);
            h.setBlock(5, 1, 1, Blocks.PUMPKIN_STEM);

            ItemStack meal = new ItemStack(Items.BONE_MEAL, 8);
            // x = 1, 3, 5 picks the sapling, the berry bush and the pumpkin stem in turn, each at
            // y=1.
            for (int x = 1; x <= 5; x += 2) {
                BlockPos pos = h.absolutePos(new BlockPos(x, 1, 1));
                BlockState before = level.getBlockState(pos);
                h.assertFalse(BoneMealItem.applyBonemeal(meal, level, pos, null),
                        "bone meal used on " + before.getBlock());
                h.assertValueEqual(level.getBlockState(pos), before, "bone meal grew " + before.getBlock());
            }
            // All 8 meals remain, so a refused use consumes nothing.
            h.assertValueEqual(meal.getCount(), 8, "bone meal consumed");
            h.succeed();
        });

        // Fires the feature-growth event for a sapling and a mushroom and counts how often the
        // sapling's growth goes through. The mushroom is a control and must never be cancelled.
        MiteGameTests.add("farming_sapling_slow", 20, h -> {
            ServerLevel level = h.getLevel();
            h.setBlock(1, 0, 1, Blocks.DIRT);
            h.setBlock(1, 1, 1, Blocks.OAK_SAPLING);
            h.setBlock(3, 1, 3, Blocks.BROWN_MUSHROOM); // mushroom growth is never cancelled
            BlockPos sapling = h.absolutePos(new BlockPos(1, 1, 1));
            BlockPos mushroom = h.absolutePos(new BlockPos(3, 1, 3));

            int tries = 7000;
            int kept = 0;
            for (int i = 0; i < tries; i++) {
                if (!EventHooks.fireBlockGrowFeature(level, level.getRandom(), sapling, null).isCanceled()) kept++;
                h.assertFalse(EventHooks.fireBlockGrowFeature(level, level.getRandom(), mushroom, null).isCanceled(),
                        "mushroom growth cancelled");
            }
            // Slowdown estimated from the share of growth attempts let through.
            double slowdown = (1.0 + tries / (double) kept) / 2.0;
            h.assertTrue(slowdown > 3.5 && slowdown < 4.5, "sapling slowdown x" + slowdown);
            h.succeed();
        });

        // Runs blocks through the registered structure processor lists, each processor taking the
        // previous one's output, just as structure placement chains them.
        MiteGameTests.add("farming_village_farms", 20, h -> {
            ServerLevel level = h.getLevel();
            Registry<StructureProcessorList> lists =
                    level.registryAccess().lookupOrThrow(Registries.PROCESSOR_LIST);
            Set<Block> dead = Set.of(FarmingContent.DEAD_WHEAT.get(), FarmingContent.DEAD_CARROTS.get(),
                    FarmingContent.DEAD_POTATOES.get());
            Set<Block> seen = new HashSet<>();

            // Zombie villages keep the vanilla mossy rules alongside the new ones.
            boolean mossy = false;
            // Stops at the first mossy result, or after 50 tries with a new position each time.
            // The test then requires that at least one cobblestone turned mossy.
            for (int i = 0; i < 50 && !mossy; i++) {
                BlockPos pos = new BlockPos(i, 64, i * 3);
                StructureTemplate.StructureBlockInfo cobble =
                        new StructureTemplate.StructureBlockInfo(pos, Blocks.COBBLESTONE.defaultBlockState(), null);
                StructureTemplate.StructureBlockInfo info = cobble;
                for (StructureProcessor processor : lists
                        .getValueOrThrow(ProcessorLists.ZOMBIE_PLAINS).list())
                    info = processor.process(level, pos, BlockPos.ZERO, cobble, info, new StructurePlaceSettings(), null);
                mossy = info.state().is(Blocks.MOSSY_COBBLESTONE);
            }
            h.assertTrue(mossy, "zombie village lost its vanilla rules");

            // Every village farm turns wheat into dead crops or, now and then, onions.
            for (ResourceKey<StructureProcessorList> key : List.of(
                    ProcessorLists.FARM_PLAINS, ProcessorLists.FARM_SAVANNA,
                    ProcessorLists.FARM_SNOWY, ProcessorLists.FARM_TAIGA, ProcessorLists.FARM_DESERT,
                    ProcessorLists.ZOMBIE_PLAINS, ProcessorLists.ZOMBIE_SAVANNA,
                    ProcessorLists.ZOMBIE_SNOWY, ProcessorLists.ZOMBIE_TAIGA, ProcessorLists.ZOMBIE_DESERT)) {
                // Every farm list and every zombie-village list, 200 wheat blocks each, must yield
                // only dead crops or onions. No wheat may pass through unchanged.
                List<StructureProcessor> processors = lists.getValueOrThrow(key).list();
                for (int i = 0; i < 200; i++) {
                    BlockPos pos = new BlockPos(i, 64, i * 7);
                    StructureTemplate.StructureBlockInfo original =
                            new StructureTemplate.StructureBlockInfo(pos, Blocks.WHEAT.defaultBlockState(), null);
                    StructureTemplate.StructureBlockInfo info = original;
                    for (StructureProcessor processor : processors)
                        info = processor.process(level, pos, BlockPos.ZERO, original, info, new StructurePlaceSettings(), null);

                    Block out = info.state().getBlock();
                    h.assertTrue(dead.contains(out) || out == FarmingContent.ONIONS.get(),
                            key.identifier() + " left " + out);
                    seen.add(out);
                }
            }
            // Across all 2000 wheat blocks, each of the three dead crops and the onion must appear
            // at least once, so no outcome is left unreachable.
            h.assertTrue(seen.containsAll(dead), "dead crops missing: " + seen);
            h.assertTrue(seen.contains(FarmingContent.ONIONS.get()), "no onion in village farms");
            h.succeed();
        });

        // Infects one crop and spreads from it to the adjacent one, then ticks the infected
        // neighbour until it is no longer wheat.
        MiteGameTests.add("farming_blight_spreads", 20, h -> {
            ServerLevel level = h.getLevel();
            BlockPos sick = wheat(h, 1, 1, 3);
            BlockPos neighbour = wheat(h, 2, 1, 3);
            FarmingRules.infect(level, sick);

            // spread must report true here. Its only candidate is the healthy neighbour one block
            // east.
            h.assertTrue(FarmingRules.spread(level, sick, level.getRandom()), "spread");
            h.assertTrue(FarmingRules.isBlighted(level, neighbour), "neighbour sick");

            // Left alone, the sick crop withers into dead wheat.
            for (int i = 0; i < 1000 && level.getBlockState(neighbour).is(Blocks.WHEAT); i++) {
                FarmingRules.blightTick(level, neighbour, level.getBlockState(neighbour), level.getRandom());
            }
            h.assertTrue(level.getBlockState(neighbour).is(FarmingContent.DEAD_WHEAT.get()), "withered into dead wheat");
            h.succeed();
        });

        // Zeroes satiety and nutrition first, so the values afterwards are exactly what one sorbet
        // gives.
        MiteGameTests.add("farming_dish_nutrition", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            Metabolism m = MetabolismService.get(p);
            m.satiety = 0;
            m.nutrition = 0;

            ItemStack stack = new ItemStack(FarmingContent.SORBET.get());
            // finishUsingItem returns what is left in hand. For this dish that must be a bowl.
            ItemStack left = stack.finishUsingItem(h.getLevel(), p);
            // Fire the finish event by hand, as the item-use path would.
            EventHooks.onItemUseFinish(p, new ItemStack(FarmingContent.SORBET.get()), 0, left);

            h.assertValueEqual(m.satiety, 4, "satiety");
            h.assertValueEqual(m.nutrition, 2, "nutrition");
            h.assertTrue(left.is(Items.BOWL), "bowl returned");
            h.succeed();
        });

        // Uses the same layout as farming_sky_light, a stone roof with glowstone beside the
        // covered plant, but with stems, and checks only through the NeoForge growth hook.
        MiteGameTests.add("farming_stem_daylight", 20, h -> {
            // Pumpkin and melon stems: crops in all but the name, so the sky is
            // consulted before they grow.
            h.setBlock(1, 1, 1, Blocks.FARMLAND);
            h.setBlock(1, 2, 1, Blocks.PUMPKIN_STEM);
            for (int x = 3; x <= 5; x++)
                for (int z = 1; z <= 3; z++) h.setBlock(x, 3, z, Blocks.STONE);
            h.setBlock(3, 2, 2, Blocks.GLOWSTONE);
            h.setBlock(4, 1, 2, Blocks.FARMLAND);
            h.setBlock(4, 2, 2, Blocks.MELON_STEM);
            BlockPos open = h.absolutePos(new BlockPos(1, 2, 1));
            BlockPos dark = h.absolutePos(new BlockPos(4, 2, 2));

            atNoon(h.getLevel(), () -> {
                ServerLevel level = h.getLevel();
                h.assertTrue(CommonHooks.canCropGrow(level, open, level.getBlockState(open), true),
                        "open stem refused at noon");
                h.assertFalse(CommonHooks.canCropGrow(level, dark, level.getBlockState(dark), true),
                        "torch-lit stem allowed");
            });
            atTime(h.getLevel(), 18_000L, () ->
                    h.assertFalse(CommonHooks.canCropGrow(h.getLevel(),
                            open, h.getLevel().getBlockState(open), true), "open stem allowed at midnight"));
            h.succeed();
        });

        // Plants crops alone, in a pair, in a row of three, and in a 2x2 block whose fourth corner
        // is carrots. inRow must be false for the single crop and the pair, and true for every
        // crop in the row and the block.
        MiteGameTests.add("farming_isolated_crops", 20, h -> {
            ServerLevel level = h.getLevel();
            BlockPos alone = wheat(h, 1, 1, 0);
            BlockPos pairA = wheat(h, 1, 4, 0), pairB = wheat(h, 2, 4, 0);
            BlockPos rowA = wheat(h, 4, 1, 0), rowB = wheat(h, 5, 1, 0), rowC = wheat(h, 6, 1, 0);
            BlockPos lA = wheat(h, 4, 4, 0), lB = wheat(h, 4, 5, 0);
            h.setBlock(5, 1, 5, Blocks.FARMLAND);
            h.setBlock(5, 2, 5, Blocks.CARROTS); // a group is any field crop, not just wheat
            BlockPos lC = wheat(h, 5, 4, 0);

            h.assertFalse(FarmingRules.inRow(level, alone), "single crop in a row");
            h.assertFalse(FarmingRules.inRow(level, pairA) || FarmingRules.inRow(level, pairB),
                    "pair in a row");
            for (BlockPos p : new BlockPos[]{rowA, rowB, rowC, lA, lB, lC})
                h.assertTrue(FarmingRules.inRow(level, p), "row or group refused at " + p);

            atNoon(level, () -> {
                int isolated = 0;
                int grouped = 0;
                for (int i = 0; i < 400; i++) {
                    // Both crops are healed before each check, so a blight picked up along the way
                    // cannot lower either count.
                    FarmingRules.heal(level, alone); // a sick crop never grows
                    FarmingRules.heal(level, rowB);
                    if (CommonHooks.canCropGrow(level, alone, level.getBlockState(alone), true)) isolated++;
                    if (CommonHooks.canCropGrow(level, rowB, level.getBlockState(rowB), true)) grouped++;
                }
                // At noon the isolated crop must grow on 141 to 259 of 400 checks, while a crop in
                // a row grows on more than 380.
                h.assertTrue(isolated > 140 && isolated < 260, "isolated growth steps " + isolated + "/400");
                h.assertTrue(grouped > 380, "grouped growth steps " + grouped + "/400");
            });
            h.succeed();
        });

        // Works like farming_bonemeal_refused: each plant stands on a valid base, and bone meal
        // must leave both the block and the stack count unchanged.
        MiteGameTests.add("farming_bonemeal_modern", 20, h -> {
            ServerLevel level = h.getLevel();
            // Newer plants that bone meal must not grow either.
            h.setBlock(1, 0, 1, Blocks.DIRT);
            h.setBlock(1, 1, 1, Blocks.AZALEA);
            h.setBlock(3, 0, 1, Blocks.DIRT);
            h.setBlock(3, 1, 1, Blocks.BAMBOO_SAPLING);
            h.setBlock(5, 0, 1, Blocks.CRIMSON_NYLIUM);
            h.setBlock(5, 1, 1, Blocks.CRIMSON_FUNGUS);
            // Cave vines hang from the stone above them.
            h.setBlock(3, 4, 4, Blocks.STONE);
            // The cave vines hang one block under the stone, so their position in the loop is (3,
            // 3, 4) rather than y=1.
            h.setBlock(3, 3, 4, Blocks.CAVE_VINES);

            ItemStack meal = new ItemStack(Items.BONE_MEAL, 8);
            for (BlockPos rel : new BlockPos[]{new BlockPos(1, 1, 1), new BlockPos(3, 1, 1),
                    new BlockPos(5, 1, 1), new BlockPos(3, 3, 4)}) {
                BlockPos pos = h.absolutePos(rel);
                BlockState before = level.getBlockState(pos);
                h.assertFalse(BoneMealItem.applyBonemeal(meal, level, pos, null),
                        "bone meal used on " + before.getBlock());
                h.assertValueEqual(level.getBlockState(pos), before, "bone meal grew " + before.getBlock());
            }
            h.assertValueEqual(meal.getCount(), 8, "bone meal consumed");
            h.succeed();
        });

        // Plants sweet berries by using them on the top face of farmland. The bush must appear
        // above, and the farmland below must revert to dirt.
        MiteGameTests.add("farming_berry_bush_farmland", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            h.setBlock(3, 1, 3, Blocks.FARMLAND);
            BlockPos soil = h.absolutePos(new BlockPos(3, 1, 3));
            ItemStack berries = new ItemStack(Items.SWEET_BERRIES, 4);
            p.setItemInHand(InteractionHand.MAIN_HAND, berries);
            // The hit point is half a block above the centre of the soil block, which is its top
            // face, and Direction.UP matches it.
            berries.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND,
                    new BlockHitResult(
                            Vec3.atCenterOf(soil).add(0, 0.5, 0), Direction.UP, soil, false)));

            h.assertBlockPresent(Blocks.SWEET_BERRY_BUSH, 3, 2, 3);
            h.assertBlockPresent(Blocks.DIRT, 3, 1, 3); // farmland under a bush is just dirt
            h.succeed();
        });

        // Calls windfall 400 times on one leaf block, first in swamp and then in plains, and sums
        // the dropped item counts for each run.
        MiteGameTests.add("farming_swamp_windfalls", 40, h -> {
            ServerLevel level = h.getLevel();
            // DISTANCE 1 makes the leaves count as attached to a log.
            h.setBlock(3, 3, 3,
                    Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.DISTANCE, 1));
            BlockPos leaves = h.absolutePos(new BlockPos(3, 3, 3));

            int[] drops = new int[2];
            for (int run = 0; run < 2; run++) {
                MiteGameTests.fillBiome(h, run == 0 ? Biomes.SWAMP : Biomes.PLAINS);
                for (int i = 0; i < 400; i++) FarmingRules.windfall(level, leaves, level.getRandom());
                List<ItemEntity> items = h.getEntities(EntityTypes.ITEM);
                drops[run] = items.stream().mapToInt(e -> e.getItem().getCount()).sum();
                // Dropped items are removed after each run, so the plains count does not include
                // the swamp drops.
                items.forEach(Entity::discard);
            }
            // Swamp leaves drop fewer windfalls than plains leaves.
            h.assertValueEqual(drops[1], 400, "plains windfalls");
            h.assertTrue(drops[0] > 140 && drops[0] < 260, "swamp windfalls " + drops[0] + "/400");
            h.succeed();
        });

        // The test runs with rain falling, and the biome is set to plains so the weather arrives
        // as rain.
        MiteGameTests.addInRain("farming_red_mushroom_rain", 20, h -> {
            ServerLevel level = h.getLevel();
            MiteGameTests.fillBiome(h, Biomes.PLAINS);
            h.setBlock(1, 1, 1, Blocks.RED_MUSHROOM);
            h.setBlock(3, 1, 1, Blocks.BROWN_MUSHROOM);
            h.setBlock(5, 1, 5, Blocks.RED_MUSHROOM);
            // The stone two blocks above the third mushroom blocks the rain from it.
            h.setBlock(5, 3, 5, Blocks.STONE); // roofed

            BlockPos open = h.absolutePos(new BlockPos(1, 1, 1));
            BlockPos brown = h.absolutePos(new BlockPos(3, 1, 1));
            BlockPos roofed = h.absolutePos(new BlockPos(5, 1, 5));

            // Rain stops an exposed red mushroom, but not a brown or a roofed one.
            h.assertTrue(FarmingRules.rainStopsMushroom(level, open, level.getBlockState(open)),
                    "red mushroom spreads in the rain");
            // The rule applies only to the red mushroom. The brown one and the roofed red one are
            // not stopped.
            h.assertFalse(FarmingRules.rainStopsMushroom(level, brown, level.getBlockState(brown)),
                    "brown mushroom stopped");
            h.assertFalse(FarmingRules.rainStopsMushroom(level, roofed, level.getBlockState(roofed)),
                    "roofed red mushroom stopped");

            // Manure cannot supersize a mushroom during rain.
            h.assertFalse(FarmingRules.manureMushroom(level, open),
                    "manure supersized a red mushroom in the rain");
            h.succeed();
        });

        // Looks up each recipe from its grid through the level's recipe manager. orElseThrow fails
        // the test when no recipe matches.
        MiteGameTests.add("farming_cheese_batches", 20, h -> {
            ServerLevel level = h.getLevel();
            // The copper bucket set supplies both a milk bucket and the empty bucket it must turn
            // back into.
            var copper = EquipmentContent.BUCKETS.get(Material.COPPER);

            // Buckets of different material mix in one batch.
            CraftingInput buckets = CraftingInput.of(2, 1, List.of(
                    new ItemStack(copper.milk().get()),
                    new ItemStack(Items.MILK_BUCKET)));
            CraftingRecipe recipe = level.recipeAccess()
                    .getRecipeFor(RecipeType.CRAFTING, buckets, level).orElseThrow().value();
            ItemStack out = recipe.assemble(buckets);
            h.assertTrue(out.is(FarmingContent.CHEESE.get()) && out.getCount() == 2,
                    "2 cheeses from 2 mixed buckets, got " + out);
            // Each bucket comes back as its own empty kind, copper as copper and vanilla as a
            // plain bucket.
            NonNullList<ItemStack> left = recipe.getRemainingItems(buckets);
            h.assertTrue(left.stream().anyMatch(s -> s.is(copper.empty().get()))
                    && left.stream().anyMatch(s -> s.is(Items.BUCKET)), "buckets back: " + left);

            // Eight bowls of milk make the same two cheeses.
            ItemStack milk = new ItemStack(MetabolismContent.MILK_BOWL.get());
            // A 3x3 grid of eight milk bowls with the last slot empty. Each input bowl must come
            // back, so eight bowls are expected.
            CraftingInput bowls = CraftingInput.of(3, 3, List.of(milk, milk, milk, milk, milk, milk, milk, milk,
                    ItemStack.EMPTY));
            CraftingRecipe bowlRecipe = level.recipeAccess()
                    .getRecipeFor(RecipeType.CRAFTING, bowls, level).orElseThrow().value();
            ItemStack fromBowls = bowlRecipe.assemble(bowls);
            h.assertTrue(fromBowls.is(FarmingContent.CHEESE.get()) && fromBowls.getCount() == 2,
                    "2 cheeses from 8 bowls, got " + fromBowls);
            h.assertValueEqual(bowlRecipe.getRemainingItems(bowls).stream()
                    .filter(s -> s.is(Items.BOWL)).count(), 8L, "bowls back");

            // The water bowl goes into the soup: no bowl is handed back.
            ItemStack water = new ItemStack(MetabolismContent.WATER_BOWL.get());
            // The pumpkin and the water bowl fill a 2x1 grid. Every remaining slot must be empty,
            // so the bowl is used up in the soup.
            CraftingInput soup = CraftingInput.of(2, 1, List.of(new ItemStack(Items.PUMPKIN), water));
            CraftingRecipe soupRecipe = level.recipeAccess()
                    .getRecipeFor(RecipeType.CRAFTING, soup, level).orElseThrow().value();
            h.assertTrue(soupRecipe.assemble(soup).is(FarmingContent.PUMPKIN_SOUP.get()), "pumpkin soup");
            h.assertTrue(soupRecipe.getRemainingItems(soup).stream().allMatch(ItemStack::isEmpty),
                    "pumpkin soup gave a bowl back");
            h.succeed();
        });

        // Plants a full-grown wheat crop 200 times at the same spot, infects it and breaks it,
        // counting only the wheat items dropped.
        MiteGameTests.add("farming_blight_yield", 20, h -> {
            ServerLevel level = h.getLevel();
            int wheat = 0;
            int runs = 200;
            for (int i = 0; i < runs; i++) {
                // Age 7 is wheat's top growth stage, so each harvest gets a mature crop's loot.
                BlockPos pos = wheat(h, 3, 3, 7);
                h.assertTrue(FarmingRules.infect(level, pos), "infected");
                // Break the sick crop, dropping its loot.
                level.destroyBlock(pos, true);
                // heal returning false shows that breaking the crop removed its blight entry.
                h.assertFalse(FarmingRules.heal(level, pos), "harvest left the blight");
                List<ItemEntity> items = h.getEntities(EntityTypes.ITEM);
                wheat += items.stream()
                        .filter(e -> e.getItem().is(Items.WHEAT))
                        .mapToInt(e -> e.getItem().getCount()).sum();
                // The items are removed after each harvest, so the next count starts from zero.
                items.forEach(Entity::discard);
            }
            // A blighted crop yields about half a wheat per harvest.
            h.assertTrue(wheat > 70 && wheat < 130,
                    "blighted wheat yield " + wheat + "/" + runs);
            h.succeed();
        });

        // Checks that a blight entry does not outlive its crop, whether the crop is killed by snow
        // or removed outright.
        MiteGameTests.add("farming_blight_cleared", 20, h -> {
            ServerLevel level = h.getLevel();
            BlockPos pos = wheat(h, 2, 2, 3);
            FarmingRules.infect(level, pos);
            // A snow kill clears it...
            h.assertTrue(SoilRules.snowKills(level, pos), "snow kill");
            // ...so a replanted crop starts healthy.
            wheat(h, 2, 2, 0);
            h.assertFalse(FarmingRules.isBlighted(level, pos), "replanted crop born blighted");

            // Removing the block outright drops its entry as well.
            BlockPos left = wheat(h, 4, 4, 3);
            FarmingRules.infect(level, left);
            level.removeBlock(left, false);
            h.assertFalse(FarmingRules.isBlighted(level, left), "blight kept on an empty block");
            // heal returns false when there is nothing to heal, which shows that the blight entry
            // itself is gone and not only hidden.
            h.assertFalse(FarmingRules.heal(level, left), "entry left in the chunk");
            h.succeed();
        });

        // The three-argument onsetChance takes blood moon, dedicated server and dedicated_blight
        // directly, with no config lookup. The boosted chance applies only during a blood moon,
        // and then only on an integrated server or with dedicated_blight set.
        MiteGameTests.add("farming_blight_onset", 20, h -> {
            float base = 0.002F;
            float boosted = base * 10.0F;
            // With no blood moon, dedicated_blight makes no difference to the chance.
            h.assertValueEqual(FarmingRules.onsetChance(false, false, false), base, "normal night");
            // A normal night on a dedicated server must behave exactly like an integrated one.
            h.assertValueEqual(FarmingRules.onsetChance(false, true, true), base, "normal night, dedicated");
            h.assertValueEqual(FarmingRules.onsetChance(true, false, false), boosted, "blood moon, integrated server");
            // Without dedicated_blight, dedicated servers get no blood-moon boost.
            h.assertValueEqual(FarmingRules.onsetChance(true, true, false), base, "blood moon, dedicated server");
            h.assertValueEqual(FarmingRules.onsetChance(true, true, true), boosted,
                    "blood moon, dedicated server with dedicated_blight");
            h.succeed();
        });

        // Manure here goes on the farmland itself, not on a crop, and is checked through
        // isManured.
        MiteGameTests.add("farming_manure_lost", 20, h -> {
            ServerLevel level = h.getLevel();
            h.setBlock(3, 1, 3, Blocks.FARMLAND);
            BlockPos soil = h.absolutePos(new BlockPos(3, 1, 3));
            h.assertTrue(FarmingRules.manure(level, soil), "manure applied");

            // Turning the farmland back to dirt loses the manure.
            h.setBlock(3, 1, 3, Blocks.DIRT);
            h.assertFalse(FarmingRules.isManured(level, soil), "dirt manured");

            // New farmland on the same spot does not bring it back.
            h.setBlock(3, 1, 3, Blocks.FARMLAND);
            // Farmland placed again on the same spot starts unmanured.
            h.assertFalse(FarmingRules.isManured(level, soil), "manure came back with the farmland");
            h.succeed();
        });

        // The spawned item's lifespan must match the config value, which by default is 24000
        // ticks.
        MiteGameTests.add("farming_item_lifespan", 20, h -> {
            ItemEntity item = h.spawnItem(Items.STICK, 2, 2, 2);
            h.assertValueEqual(item.lifespan, MiteConfig.ITEM_LIFESPAN_TICKS.getAsInt(),
                    "lifespan");
            h.assertValueEqual(item.lifespan, 24_000, "default lifespan");

            // withConfig restores the old value afterwards.
            ItemEntity shortLived = MiteGameTests.withConfig(MiteConfig.ITEM_LIFESPAN_TICKS, 600,
                    () -> h.spawnItem(Items.STICK, 4, 2, 4));
            h.assertValueEqual(shortLived.lifespan, 600, "lifespan with item_lifespan_ticks=600");
            h.succeed();
        });
    }
}
