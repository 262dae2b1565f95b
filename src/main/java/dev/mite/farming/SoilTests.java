/*
 * Registers game tests that build small plots, then check the soil rules in SoilRules and
 * FarmingRules against the blocks that result. FarmingTests.wheat places farmland with a crop of
 * the given age and returns the crop position, so the farmland is always the block below it. Most
 * tests call the rules directly and succeed at once. The slime, magma cube, snow and mycelium
 * tests instead wait inside succeedWhen, which re-runs its checks until they pass or the tick
 * limit runs out. Manure, blight and depletion are read back at the same positions they were set
 * on, so the order of steps inside a test matters.
 */
package dev.mite.farming;

import dev.mite.config.MiteConfig;
import dev.mite.equipment.EquipmentContent;
import dev.mite.gametest.MiteGameTests;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Game tests for soil depletion, slimes and magma cubes, snow, worm composting, mycelium, cocoa
 * placement and chunk fast-forward.
 */
public final class SoilTests {

    private SoilTests() {
    }

    /**
     * Each add or addInRain call registers one test under a name with a tick limit, and the lambda
     * gets the helper h used to place blocks, spawn entities and assert.
     */
    public static void register() {
        MiteGameTests.add("config_chunk_fast_forward", 20, h -> {
            // withConfig evaluates fastForwardEnabled with chunk_fast_forward set to true, and the
            // check after it expects the feature to read as off outside that call.
            h.assertTrue(
                    MiteGameTests.withConfig(MiteConfig.CHUNK_FAST_FORWARD, true, SoilRules::fastForwardEnabled),
                    "fast-forward off with chunk_fast_forward=true"
            );
            h.assertFalse(SoilRules.fastForwardEnabled(), "fast-forward on by default");
            h.succeed();
        });

        // Harvest empties a plot, manure refills it, and the next harvest eats it — the whole
        // manure cycle in one test
        MiteGameTests.add("soil_depletion", 20, h -> {
            ServerLevel level = h.getLevel();
            // Age 7 is ripe wheat, so destroying it counts as a harvest and should deplete the
            // farmland below.
            BlockPos crop = FarmingTests.wheat(h, 2, 2, 7);
            BlockPos farmland = crop.below();

            level.destroyBlock(crop, true);
            h.assertTrue(SoilRules.isDepleted(level, farmland), "harvest did not deplete");

            h.assertTrue(FarmingRules.manure(level, farmland), "manure refused");
            h.assertTrue(!SoilRules.isDepleted(level, farmland), "manure did not heal");

            // Replants on the same column, so crop and farmland still point at the new wheat; this
            // harvest should use up the manure instead of depleting the plot.
            FarmingTests.wheat(h, 2, 2, 7);
            level.destroyBlock(crop, true);
            h.assertTrue(!FarmingRules.isManured(level, farmland), "manure not eaten by the harvest");
            h.assertTrue(!SoilRules.isDepleted(level, farmland), "depleted despite manure");

            // Breaking an unripe crop isn't a harvest
            FarmingTests.wheat(h, 4, 4, 3);
            // The crop from wheat(h, 4, 4, 3) sits at y 2 above farmland at y 1, and age 3 is
            // unripe.
            level.destroyBlock(h.absolutePos(new BlockPos(4, 2, 4)), true);
            h.assertTrue(!SoilRules.isDepleted(level, h.absolutePos(new BlockPos(4, 1, 4))), "an unripe crop depleted");
            h.succeed();
        });

        MiteGameTests.add("soil_slime_blights_crop", 40, h -> {
            BlockPos crop = FarmingTests.wheat(h, 3, 3, 4);
            // The slime is spawned on the crop tile; the check expects the wheat to be blighted
            // but still standing, unlike the magma cube case below.
            h.spawnWithNoFreeWill(EntityTypes.SLIME, 3, 2, 3);
            h.succeedWhen(() -> {
                h.assertTrue(FarmingRules.isBlighted(h.getLevel(), crop), "crop not blighted");
                h.assertBlockPresent(Blocks.WHEAT, 3, 2, 3);
            });
        });

        // Magma cubes destroy plants, slimes do not
        MiteGameTests.add("soil_magma_cube_destroys_plants", 60, h -> {
            FarmingTests.wheat(h, 1, 1, 4);
            h.setBlock(5, 1, 5, Blocks.POPPY);

            // Smallest cubes, placed right on the two plants
            MagmaCube big = h.spawnWithNoFreeWill(EntityTypes.MAGMA_CUBE, 1, 2, 1);
            // Both cubes are shrunk to size 1 and placed on the plants, the first on the wheat at
            // y 2 and the second on the poppy.
            big.setSize(1, true);
            MagmaCube small = h.spawnWithNoFreeWill(EntityTypes.MAGMA_CUBE, 5, 1, 5);
            small.setSize(1, true);

            // This cube keeps its default size and only serves the direct destroysPlants check.
            MagmaCube pure = h.spawnWithNoFreeWill(EntityTypes.MAGMA_CUBE, 3, 1, 3);
            h.assertTrue(SoilRules.destroysPlants(pure), "magma cube spares plants");
            h.assertFalse(SoilRules.destroysPlants(h.spawnWithNoFreeWill(EntityTypes.SLIME, 3, 1, 3)),
                    "slime destroys plants");

            // Polls until both plant spots have turned to air within the 60-tick limit.
            h.succeedWhen(() -> {
                h.assertBlockPresent(Blocks.AIR, 1, 2, 1);
                h.assertBlockPresent(Blocks.AIR, 5, 1, 5);
            });
        });

        // Snowfall kills ripe crops and stems in the open, but not under a roof
        MiteGameTests.addInRain("soil_snow_kills_crops", 100, h -> {
            ServerLevel level = h.getLevel();
            // Snowy plains makes the rain fall as snow over the test area.
            MiteGameTests.fillBiome(h, Biomes.SNOWY_PLAINS);
            BlockPos ripe = FarmingTests.wheat(h, 1, 1, 7);
            BlockPos roofed = FarmingTests.wheat(h, 5, 5, 7);
            // The stone sits two blocks above the roofed wheat at y 2, so that column has no sky
            // access.
            h.setBlock(5, 4, 5, Blocks.STONE);
            // A melon stem in the open dies as well
            h.setBlock(3, 1, 1, Blocks.FARMLAND);
            h.setBlock(3, 2, 1, Blocks.MELON_STEM);
            BlockPos stem = h.absolutePos(new BlockPos(3, 2, 1));

            h.succeedWhen(() -> {
                // Asserted inside the poll, so the check is retried until the sky is seen as open
                // on that column.
                h.assertTrue(level.canSeeSky(ripe), "no sky light on the open column yet");
                // The plant may already be gone, so accept either that or a killing snowfall
                h.assertTrue(level.getBlockState(ripe).isAir() || SoilRules.snowfall(level, ripe),
                        "ripe wheat survived the snowfall");
                h.assertTrue(level.getBlockState(stem).isAir() || SoilRules.snowKills(level, stem),
                        "melon stem survived the snow");
                // The roofed crop must be neither snowed on nor killed, so the wheat at 5, 2, 5
                // remains.
                h.assertFalse(SoilRules.snowedOn(level, roofed), "snow falls under the roof");
                h.assertFalse(SoilRules.snowfall(level, roofed), "roofed wheat killed");
                h.assertBlockPresent(Blocks.AIR, 1, 2, 1);      // broken: the crop is removed
                h.assertBlockPresent(Blocks.AIR, 3, 2, 1);      // and the stem
                h.assertBlockPresent(Blocks.WHEAT, 5, 2, 5);
            });
        });

        // Worms in a chest compost its seeds; worms, other items and a chest without worms stay as they are
        MiteGameTests.add("soil_worm_compost", 20, h -> {
            h.setBlock(1, 1, 1, Blocks.CHEST);
            h.setBlock(5, 1, 5, Blocks.CHEST);
            // The casts need the chests placed by the two setBlock calls above.
            ChestBlockEntity chest = (ChestBlockEntity) h.getLevel().getBlockEntity(h.absolutePos(new BlockPos(1, 1, 1)));
            ChestBlockEntity plain = (ChestBlockEntity) h.getLevel().getBlockEntity(h.absolutePos(new BlockPos(5, 1, 5)));

            chest.setItem(0, new ItemStack(EquipmentContent.WORM.get(), 4));
            chest.setItem(1, new ItemStack(Items.COBBLESTONE, 16));
            chest.setItem(2, new ItemStack(Items.WHEAT_SEEDS, 64));
            plain.setItem(0, new ItemStack(Items.WHEAT_SEEDS, 64));

            // The same random source drives both chests for 100 rounds; only the chest holding
            // worms should lose seeds.
            for (int i = 0; i < 100; i++) {
                SoilRules.compost(chest, h.getLevel().getRandom());
                SoilRules.compost(plain, h.getLevel().getRandom());
            }

            h.assertValueEqual(chest.getItem(0).getCount(), 4, "worms");
            h.assertValueEqual(chest.getItem(1).getCount(), 16, "cobblestone");
            // Fewer than 40 of the 64 seeds left means at least 25 were composted, while the worm
            // and cobblestone stacks are unchanged.
            h.assertTrue(chest.getItem(2).getCount() < 40, "seeds left " + chest.getItem(2).getCount());
            h.assertValueEqual(plain.getItem(0).getCount(), 64, "seeds without worms");

            // Cooked beef composts, a cooked worm does not
            h.assertTrue(SoilRules.compostable(new ItemStack(Items.COOKED_BEEF))
                            && !SoilRules.compostable(new ItemStack(EquipmentContent.COOKED_WORM.get())),
                    "compostable items");
            h.succeed();
        });

        // Manured farmland under a roof sprouts mushrooms; plain farmland does not
        MiteGameTests.add("soil_mycelium", 100, h -> {
            ServerLevel level = h.getLevel();
            // A stone layer at y 3 roofs the 7 by 7 area, so both farmland plots are under cover.
            for (int x = 0; x < 7; x++) {
                for (int z = 0; z < 7; z++) {
                    h.setBlock(x, 3, z, Blocks.STONE);
                }
            }
            // Moisture 7 keeps the farmland fully wet.
            BlockState moist = Blocks.FARMLAND.defaultBlockState().setValue(FarmlandBlock.MOISTURE, 7);
            h.setBlock(3, 1, 3, moist);
            h.setBlock(2, 1, 4, moist);
            BlockPos manured = h.absolutePos(new BlockPos(3, 1, 3));
            BlockPos plain = h.absolutePos(new BlockPos(2, 1, 4));
            FarmingRules.manure(level, manured);

            h.succeedWhen(() -> {
                // The plain plot is checked first on every poll and must never sprout.
                h.assertTrue(!SoilRules.sprout(level, plain), "sprouted without manure");
                // sprout is called again on each poll until a brown mushroom stands above the
                // manured plot.
                SoilRules.sprout(level, manured);
                h.assertBlockPresent(Blocks.BROWN_MUSHROOM, 3, 2, 3);
                // Also requires that the mushroom can stay on farmland, not just be placed there.
                h.assertTrue(level.getBlockState(manured.above()).canSurvive(level, manured.above()),
                        "mushroom cannot stay on farmland");
            });
        });

        // Cocoa only goes on the top three logs below natural leaves
        MiteGameTests.add("soil_cocoa_top", 20, h -> {
            ServerLevel level = h.getLevel();
            // Four jungle logs from y 0 to y 3, topped by leaves at y 4.
            for (int y = 0; y <= 3; y++) {
                h.setBlock(1, y, 1, Blocks.JUNGLE_LOG);
            }
            // Distance 1 without the persistent flag makes these count as natural leaves.
            h.setBlock(1, 4, 1, Blocks.JUNGLE_LEAVES.defaultBlockState().setValue(LeavesBlock.DISTANCE, 1));

            for (int y = 1; y <= 3; y++) {
                h.assertTrue(SoilRules.cocoaAllowed(level, h.absolutePos(new BlockPos(1, y, 1))),
                        "refused at y " + y);
            }
            // y 0 is the fourth log below the leaves, one past the allowed three.
            h.assertTrue(!SoilRules.cocoaAllowed(level, h.absolutePos(new BlockPos(1, 0, 1))),
                    "allowed on the 4th log");

            // Player-placed leaves don't count
            h.setBlock(1, 4, 1, Blocks.JUNGLE_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true));
            h.assertTrue(!SoilRules.cocoaAllowed(level, h.absolutePos(new BlockPos(1, 3, 1))),
                    "allowed under placed leaves");
            h.succeed();
        });

        // Fast-forward ripens an open crop, but does nothing without elapsed time or under a roof
        MiteGameTests.add("soil_fast_forward", 20, h -> {
            ServerLevel level = h.getLevel();
            BlockPos open = FarmingTests.wheat(h, 1, 1, 0);
            BlockPos fresh = FarmingTests.wheat(h, 3, 1, 0);
            BlockPos roofed = FarmingTests.wheat(h, 5, 5, 0);
            // The stone at y 3 is directly above the roofed crop at y 2.
            h.setBlock(5, 3, 5, Blocks.STONE);

            // The same large elapsed time goes to the open and roofed crops; the fresh crop gets
            // zero, which must leave it at age 0.
            SoilRules.fastForward(level, open, 768_000L);
            SoilRules.fastForward(level, fresh, 0L);
            SoilRules.fastForward(level, roofed, 768_000L);

            // Age 7 is the fully grown wheat reached by catching up.
            h.assertValueEqual(FarmingTests.age(h, open), 7, "caught-up age");
            h.assertValueEqual(FarmingTests.age(h, fresh), 0, "age without elapsed time");
            h.assertValueEqual(FarmingTests.age(h, roofed), 0, "roofed age");
            h.succeed();
        });

        // Manure speeds up the catch-up growth, and a blighted crop withers during it
        MiteGameTests.add("soil_fast_forward_manure_blight", 20, h -> {
            ServerLevel level = h.getLevel();
            for (int x = 0; x <= 6; x++) {
                if (x != 3) {
                    FarmingTests.wheat(h, x, 3, 0);
                }
            }
            // Row z=3 holds a plain and a manured plot; row z=5 a crop that carries a blight
            BlockPos plain = h.absolutePos(new BlockPos(1, 2, 3));
            BlockPos manured = h.absolutePos(new BlockPos(5, 2, 3));
            FarmingRules.manure(level, manured);
            BlockPos sick = FarmingTests.wheat(h, 1, 5, 0);
            FarmingRules.infect(level, sick);

            // The elapsed time is sized from the random tick speed gamerule
            int speed = level.getGameRules().get(GameRules.RANDOM_TICK_SPEED);
            // The elapsed time is 2 divided by the per-tick rate built from the tick speed, so
            // elapsed times that rate is 2. With a speed of 3 this gives 2 * 4096 * 9 / 1.5 =
            // 49152, and the plain plot should grow two stages.
            long elapsed = Math.round(2.0 / (speed / 4096.0 * 0.5 * (1.0 / 9.0)));
            SoilRules.fastForward(level, plain, elapsed);
            // The manured plot gets the same time and is expected to gain one stage more.
            SoilRules.fastForward(level, manured, elapsed);
            // The blighted crop gets the large value so that it withers during the catch-up.
            SoilRules.fastForward(level, sick, 768_000L);

            h.assertValueEqual(FarmingTests.age(h, plain), 2, "plain catch-up");
            h.assertValueEqual(FarmingTests.age(h, manured), 3, "manured catch-up");
            // The sick crop at 1, 2, 5 is replaced by dead wheat, and its blight is cleared.
            h.assertBlockPresent(FarmingContent.DEAD_WHEAT.get(), 1, 2, 5);
            h.assertFalse(FarmingRules.isBlighted(level, sick), "withered crop still blighted");
            h.succeed();
        });
    }
}
