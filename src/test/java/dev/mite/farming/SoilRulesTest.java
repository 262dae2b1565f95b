/*
 * Exercises the soil rules inside a hosted server level: each test takes a game-test area from
 * Host, lays out farmland, crops, blocks or entities in it, advances the server with Host.tick,
 * and then asserts on SoilRules and FarmingRules queries and on the resulting block states. The
 * level is shared between tests, so tests that change rain, the random tick speed or the player
 * list put it back afterwards, in a finally block or by removing the players they added.
 */
package dev.mite.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.mite.Host;
import dev.mite.config.MiteConfig;
import dev.mite.equipment.EquipmentContent;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismTests;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J17: SoilRules (the newly written class) as the host joins it, and its own in-game tests. */
class SoilRulesTest {
    @Test
    void soilGameTests() {
        // Runs the mod's registered in-game soil tests by name through the host, one after
        // another.
        for (String t : List.of("soil_worm_compost", "soil_mycelium", "soil_fast_forward",
                "soil_fast_forward_manure_blight", "config_chunk_fast_forward", "farming_blight_cleared",
                "soil_depletion", "soil_slime_blights_crop", "soil_magma_cube_destroys_plants")) {
            Host.gameTest(t);
        }
    }

    @Test
    void harvestDepletesUntilManured() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        // The last argument of FarmingTests.wheat is the crop's age, so this crop is ripe at 7;
        // the farmland sits directly below it.
        BlockPos crop = FarmingTests.wheat(h, 2, 2, 7);
        BlockPos farmland = crop.below();
        // Breaking a ripe crop with drops counts as a harvest, which is what marks the farmland
        // beneath as depleted.
        level.destroyBlock(crop, true);
        assertTrue(SoilRules.isDepleted(level, farmland));
        // Replants the depleted plot at age 0, so any growth there would show as an age above 0.
        FarmingTests.wheat(h, 2, 2, 0);
        // Three fresh crops on neighbouring plots act as the control: the same random-tick budget
        // that grows at least one of them must leave the depleted plot's crop at age 0 or below.
        BlockPos fresh = FarmingTests.wheat(h, 0, 2, 0);
        FarmingTests.wheat(h, 0, 3, 0);
        FarmingTests.wheat(h, 0, 4, 0);
        assertTrue(FarmingRulesTest.growsWithin(40, h, fresh, fresh.south(), fresh.south(2)), "fresh farmland grows");
        FarmingRulesTest.randomTicks(40);
        assertTrue(FarmingTests.age(h, crop) <= 0, "depleted farmland grows nothing (its crop may catch blight and wither)");

        // manure returns true when the farmland accepted it, and accepting it clears the depletion
        // mark.
        assertTrue(FarmingRules.manure(level, farmland));
        assertFalse(SoilRules.isDepleted(level, farmland));
        FarmingTests.wheat(h, 2, 2, 7);
        level.destroyBlock(crop, true); // eats the manure instead of depleting
        assertFalse(FarmingRules.isManured(level, farmland));
        assertFalse(SoilRules.isDepleted(level, farmland));

        // A young crop at age 3 breaks without being a harvest, so its farmland keeps no mark.
        BlockPos young = FarmingTests.wheat(h, 5, 5, 3);
        level.destroyBlock(young, true); // an unripe crop is no harvest
        assertFalse(SoilRules.isDepleted(level, young.below()));

        // a depleted mark on what is no longer farmland is dropped
        level.destroyBlock(FarmingTests.wheat(h, 7, 7, 7), true);
        // Replacing the farmland with dirt must also discard the depleted mark held for that
        // position.
        h.setBlock(7, 1, 7, Blocks.DIRT);
        assertFalse(SoilRules.isDepleted(level, h.absolutePos(new BlockPos(7, 1, 7))));
    }

    @Test
    void slimesBlightCropsMagmaCubesBurnPlants() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        // The crop stands at relative (1, 2, 1) at age 3, the same block the first slime spawns
        // in.
        BlockPos crop = FarmingTests.wheat(h, 1, 1, 3);
        h.setBlock(4, 1, 4, Blocks.POPPY);
        h.setBlock(6, 1, 6, Blocks.POPPY);
        // The first slime sits on the crop, the second on a poppy, and the magma cube on the other
        // poppy; one tick is enough for all three contacts to act.
        var slime = h.spawn(net.minecraft.world.entity.EntityTypes.SLIME, 1, 2, 1);
        var slimeOnFlower = h.spawn(net.minecraft.world.entity.EntityTypes.SLIME, 6, 1, 6);
        var magma = h.spawn(net.minecraft.world.entity.EntityTypes.MAGMA_CUBE, 4, 1, 4);
        Host.tick(1);
        assertTrue(FarmingRules.isBlighted(level, crop));
        assertEquals(3, FarmingTests.age(h, crop), "a slime only blights");
        // The magma cube burned its poppy to air, while the slime on the second poppy left it
        // standing.
        h.assertBlockPresent(Blocks.AIR, 4, 1, 4);
        h.assertBlockPresent(Blocks.POPPY, 6, 1, 6);
    }

    @Test
    void snowKillsRipeBlightedAndStemsInTheOpenOnly() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        // A biome below freezing, set on every tested position, makes rainfall count as snow
        // there.
        Holder<Biome> cold = Holder.direct(new Biome.BiomeBuilder().temperature(-0.5f).build());
        BlockPos ripe = FarmingTests.wheat(h, 1, 1, 7);
        BlockPos young = FarmingTests.wheat(h, 3, 1, 2);
        BlockPos sick = FarmingTests.wheat(h, 5, 1, 2);
        BlockPos roofed = FarmingTests.wheat(h, 5, 5, 7);
        // Stone two blocks above the crop at (5, 2, 5) roofs it, so it is not in the open.
        h.setBlock(5, 4, 5, Blocks.STONE);
        // The melon stem gets its own farmland so that it stands as a valid plant.
        h.setBlock(1, 1, 4, Blocks.FARMLAND);
        h.setBlock(1, 2, 4, Blocks.MELON_STEM);
        BlockPos stem = h.absolutePos(new BlockPos(1, 2, 4));
        for (BlockPos p : List.of(ripe, young, sick, roofed, stem)) level.setBiome(p, cold);
        FarmingRules.infect(level, sick);
        // Saves the current rain level so that the finally block can restore it for the other
        // tests.
        float rain = level.getRainLevel(1f);
        try {
            level.setRainLevel(0f);
            assertFalse(SoilRules.snowfall(level, ripe), "no snow in clear weather");
            level.setRainLevel(1f);
            assertFalse(SoilRules.snowfall(level, roofed), "under the roof");
            assertFalse(SoilRules.snowfall(level, young), "a young healthy crop survives");
            assertTrue(SoilRules.snowfall(level, ripe));
            assertTrue(SoilRules.snowfall(level, sick));
            assertTrue(SoilRules.snowfall(level, stem));
        } finally {
            level.setRainLevel(rain);
        }
        assertTrue(level.getBlockState(ripe).isAir() && level.getBlockState(stem).isAir() && level.getBlockState(sick).isAir());
        assertFalse(FarmingRules.isBlighted(level, sick));
        assertEquals(2, FarmingTests.age(h, young));
        assertEquals(7, FarmingTests.age(h, roofed));
    }

    @Test
    void cocoaOnlyOnTheTopLogs() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        // the vanilla tag as the vanilla data pack gives it
        if (!Blocks.JUNGLE_LOG.defaultBlockState().is(BlockTags.JUNGLE_LOGS)) {
            BuiltInRegistries.BLOCK.bindTag(BlockTags.JUNGLE_LOGS, List.of(BuiltInRegistries.BLOCK.wrapAsHolder(Blocks.JUNGLE_LOG)));
        }
        // A five-log trunk at y 0 to 4, capped by natural leaves at distance 1, which are
        // therefore not persistent.
        for (int y = 0; y <= 4; y++) h.setBlock(1, y, 1, Blocks.JUNGLE_LOG);
        h.setBlock(1, 5, 1, Blocks.JUNGLE_LEAVES.defaultBlockState().setValue(LeavesBlock.DISTANCE, 1));
        ServerPlayer p = MetabolismTests.player(h);
        for (int y = 0; y <= 4; y++) {
            // cocoa beans used on the log's east face: a pod there facing the log, unless refused
            BlockPos log = h.absolutePos(new BlockPos(1, y, 1));
            ItemStack beans = new ItemStack(Items.COCOA_BEANS);
            p.setItemInHand(InteractionHand.MAIN_HAND, beans);
            p.gameMode.useItemOn(p, level, beans, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(log), Direction.EAST, log, false));
            BlockState placed = level.getBlockState(log.relative(Direction.EAST));
            // Only the logs at y 2 to 4 take a pod; the two lowest are refused, so at those
            // heights the east block is checked not to be cocoa.
            assertEquals(y < 2, !placed.is(Blocks.COCOA), "cocoa at y " + y);
            // An accepted pod faces west, back toward the log it hangs on.
            if (y >= 2) assertEquals(Direction.WEST, placed.getValue(CocoaBlock.FACING));
        }
        // Persistent leaves stand for leaves a player placed, and a log under them refuses cocoa.
        h.setBlock(1, 5, 1, Blocks.JUNGLE_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true));
        assertFalse(SoilRules.cocoaAllowed(level, h.absolutePos(new BlockPos(1, 4, 1))), "under placed leaves");
        h.setBlock(3, 1, 3, Blocks.OAK_LOG);
        assertFalse(SoilRules.cocoaAllowed(level, h.absolutePos(new BlockPos(3, 1, 3))), "not a jungle log");
    }

    @Test
    void soilPassNearAPlayer() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        ServerPlayer p = MiteGameTests.levelPlayer(h);
        p.setPos(h.absoluteVec(new Vec3(4, 1, 4)));
        h.setBlock(1, 1, 1, Blocks.CHEST);
        ChestBlockEntity chest = h.getBlockEntity(new BlockPos(1, 1, 1), ChestBlockEntity.class);
        chest.setItem(0, new ItemStack(EquipmentContent.WORM.get(), 8));
        chest.setItem(1, new ItemStack(Items.WHEAT_SEEDS, 64));
        // Fully moist farmland that is manured and roofed by stone two blocks above, with the
        // player within range so soil passes reach it.
        h.setBlock(3, 1, 3, Blocks.FARMLAND.defaultBlockState().setValue(FarmlandBlock.MOISTURE, 7));
        h.setBlock(3, 3, 3, Blocks.STONE);
        FarmingRules.manure(level, h.absolutePos(new BlockPos(3, 1, 3)));
        // 800 ticks for forty passes means one pass every 20 ticks.
        Host.tick(800); // forty soil passes
        assertTrue(chest.getItem(1).getCount() < 64, "the worms composted no seeds");
        h.assertBlockPresent(Blocks.BROWN_MUSHROOM, 3, 2, 3);
        // Removes the player so that later tests do not run soil passes around it.
        level.getServer().getPlayerList().remove(p);
    }

    /** Two players side by side share their chunks, and each shared chunk is passed once. */
    @Test
    void playersSideBySidePassEachChunkOnce() {
        GameTestHelper h = Host.area();
        ServerPlayer a = MiteGameTests.levelPlayer(h), b = MiteGameTests.levelPlayer(h);
        a.setPos(h.absoluteVec(new Vec3(4, 1, 4)));
        // One block apart, the two players see nearly the same chunks, so every chunk they share
        // would be handed over twice unless duplicates are skipped.
        b.setPos(h.absoluteVec(new Vec3(5, 1, 4)));
        h.getLevel().getChunkAt(a.blockPosition()); // loaded, as a player's own chunk is
        List<ChunkPos> passed = new ArrayList<>();
        SoilRules.forChunksNearPlayers(h.getLevel(), 2, (player, chunk) -> passed.add(chunk.getPos()));
        assertFalse(passed.isEmpty());
        // A distinct count equal to the full count means no chunk reached the callback twice.
        assertEquals(passed.stream().distinct().count(), passed.size(), "a chunk passed twice");
        h.getLevel().getServer().getPlayerList().remove(a);
        h.getLevel().getServer().getPlayerList().remove(b);
    }

    @Test
    void reloadedChunkCatchesUpOnlyWhenOn() {
        ServerLevel level = Host.level();
        // Two rows of young wheat in two chunks far from every player and test area.
        BlockPos off = new BlockPos(100_000, 1, 100_000), on = off.offset(32, 0, 0);
        for (BlockPos row : List.of(off, on)) {
            for (int x = 0; x < 3; x++) {
                level.setBlock(row.offset(x, -1, 0), Blocks.FARMLAND.defaultBlockState(), 3);
                level.setBlock(row.offset(x, 0, 0), Blocks.WHEAT.defaultBlockState(), 3);
            }
        }
        // Keeps a reference to the chunk object so that its saved time can still be read after it
        // unloads.
        LevelChunk chunk = level.getChunkAt(on);
        int speed = level.getGameRules().get(GameRules.RANDOM_TICK_SPEED);
        try {
            // A tick speed of 1000 makes the catch-up growth over the gap certain for a crop that
            // is fast-forwarded.
            level.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 1_000, level.getServer());
            Host.tick(1);
            // Block coordinates shifted right by 4 give chunk coordinates.
            assertFalse(level.getChunkSource().hasChunk(on.getX() >> 4, on.getZ() >> 4), "unloaded out of every player's view");
            assertEquals(level.getGameTime(), chunk.getData(FarmingContent.LAST_SAVED), "unloading stamps the time");
            // 200 ticks pass while both chunks are unloaded; reloading off with fast-forward off
            // and on with it on isolates the config switch as the cause.
            Host.tick(200);
            MiteGameTests.withConfig(MiteConfig.CHUNK_FAST_FORWARD, false, () -> level.getChunkAt(off));
            MiteGameTests.withConfig(MiteConfig.CHUNK_FAST_FORWARD, true, () -> level.getChunkAt(on));
        } finally {
            level.getGameRules().set(GameRules.RANDOM_TICK_SPEED, speed, level.getServer());
        }
        // The chunk reloaded without fast-forward keeps its wheat at age 0.
        assertEquals(0, ((CropBlock) Blocks.WHEAT).getAge(level.getBlockState(off)));
        assertTrue(((CropBlock) Blocks.WHEAT).getAge(level.getBlockState(on)) > 0, "the crop caught up on loading");
    }
}
