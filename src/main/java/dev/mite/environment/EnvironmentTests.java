/*
 * Registers GameTests through MiteGameTests for the environment rules: blocked workstations and
 * containers, furnace dousing, explosions sparing ores and scorching mycelium, shortened rain,
 * lava turning grass to dirt, torches in rain, and world generation settings. Most tests place
 * blocks at structure-relative coordinates with helper.setBlock, convert them to world positions
 * with absolutePos, and call Environment's static methods directly, asserting what they return or
 * what they change. The explosion tests build ExplosionEvent.Detonate objects by hand, so each
 * handler sees a known affected-block list and no real blast runs. None of these tests exist until
 * register is called.
 */
package dev.mite.environment;

import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.worldgen.WorldgenContent;
import dev.mite.worldgen.WorldgenData;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.Carvers;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.levelgen.carver.CanyonWorldCarver;
import net.minecraft.world.level.levelgen.carver.CaveWorldCarver;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/** GameTests for the environment rules. */
public final class EnvironmentTests {

    /**
     * Only a holder for static test code, so no instance is ever created.
     */
    private EnvironmentTests() {
    }

    /** Whether using the block at pos with an empty hand opens a container. */
    private static boolean opens(ServerPlayer p, ServerLevel level, BlockPos pos) {
        // Closes any menu left open by an earlier call, so the comparison below reflects only this
        // use.
        p.closeContainer();
        // Uses the block's top face at its centre with an empty main hand, so no held item can act
        // instead of the block.
        p.gameMode.useItemOn(p, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // With no container open, containerMenu is the player's inventoryMenu. Any other menu
        // means the click opened something.
        return p.containerMenu != p.inventoryMenu;
    }

    /** Whether the settings carve canyons. */
    private static boolean hasCanyon(BiomeGenerationSettings settings) {
        // getCarvers yields an Iterable, so it is wrapped in a sequential stream. Each carver
        // holder is then compared with the vanilla canyon key.
        return StreamSupport.stream(settings.getCarvers().spliterator(), false)
                .anyMatch(carver -> carver.is(Carvers.CANYON));
    }

    /**
     * Adds every test below. Each test ends by calling succeed, succeedWhen or runAfterDelay so
     * that it completes.
     */
    public static void register() {
        // Checks that stone on top stops a crafting table from opening while glass does not, so
        // only some kinds of covering block obstruct.
        MiteGameTests.add("env_obstructed_workbench", 20, helper -> {
            ServerLevel level = helper.getLevel();
            ServerPlayer p = MetabolismTests.player(helper);
            BlockPos table = helper.absolutePos(new BlockPos(2, 1, 2));

            // The table is at relative (2,1,2), and the covering block goes directly above it at
            // y=2.
            helper.setBlock(2, 1, 2, Blocks.CRAFTING_TABLE);
            helper.setBlock(2, 2, 2, Blocks.STONE);
            helper.assertTrue(!opens(p, level, table), "covered workbench opened");

            // The same stone cell is replaced by glass, so the only change between the two opens
            // calls is the covering block.
            helper.setBlock(2, 2, 2, Blocks.GLASS);
            helper.assertTrue(opens(p, level, table), "workbench under glass did not open");

            // Anvils and enchanting tables are blocked by a block on top as well.
            helper.setBlock(4, 1, 4, Blocks.ANVIL);
            // Anvil and enchanting table are checked through Environment.isObstructed itself
            // rather than by opening them with the player.
            helper.setBlock(4, 2, 4, Blocks.STONE);
            helper.assertTrue(Environment.isObstructed(level, helper.absolutePos(new BlockPos(4, 1, 4))),
                    "covered anvil usable");
            helper.setBlock(4, 1, 2, Blocks.ENCHANTING_TABLE);
            helper.setBlock(4, 2, 2, Blocks.STONE);
            helper.assertTrue(Environment.isObstructed(level, helper.absolutePos(new BlockPos(4, 1, 2))),
                    "covered enchanting table usable");
            helper.succeed();
        });

        // Checks that a covered furnace does not open, yet a sneaking player holding a block still
        // places it against the furnace.
        MiteGameTests.add("env_obstructed_sneak_place", 20, helper -> {
            ServerLevel level = helper.getLevel();
            ServerPlayer p = MetabolismTests.player(helper);
            BlockPos furnace = helper.absolutePos(new BlockPos(2, 1, 2));

            helper.setBlock(2, 1, 2, Blocks.FURNACE.defaultBlockState().setValue(AbstractFurnaceBlock.FACING, Direction.NORTH));
            // The furnace faces north, which is toward smaller z, so stone at z=1 sits directly on
            // its front.
            helper.setBlock(2, 1, 1, Blocks.STONE);
            helper.assertTrue(!opens(p, level, furnace), "covered furnace opened");

            // Sneaking: clicking with a held block places it instead of opening.
            ItemStack stone = new ItemStack(Items.STONE);
            // The stack goes into the hand as well as into useItemOn, so the server sees the same
            // held item that is being used.
            p.setItemInHand(InteractionHand.MAIN_HAND, stone);
            // Shift is held so that placing the block takes precedence over using the furnace.
            p.setShiftKeyDown(true);
            p.gameMode.useItemOn(p, level, stone, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(furnace), Direction.EAST, furnace, false));
            // The click hit the furnace's east face at x=2, so the stone should appear one step
            // east, at x=3.
            helper.assertBlockPresent(Blocks.STONE, 3, 1, 2);
            helper.succeed();
        });

        // Checks which neighbour counts as obstruction for each kind of block.
        MiteGameTests.add("env_obstruction_sides", 20, helper -> {
            ServerLevel level = helper.getLevel();

            // Furnace: only the front counts, not the top.
            helper.setBlock(1, 1, 1, Blocks.FURNACE.defaultBlockState().setValue(AbstractFurnaceBlock.FACING, Direction.SOUTH));
            // Stone above a south-facing furnace must not block it, because for a furnace only the
            // front matters.
            helper.setBlock(1, 2, 1, Blocks.STONE);
            helper.assertFalse(Environment.isObstructed(level, helper.absolutePos(new BlockPos(1, 1, 1))),
                    "furnace blocked from the top");
            // South is toward larger z, so (1,1,2) is the furnace's front.
            helper.setBlock(1, 1, 2, Blocks.STONE);
            helper.assertTrue(Environment.isObstructed(level, helper.absolutePos(new BlockPos(1, 1, 1))),
                    "furnace with a blocked front usable");

            // Dispenser and dropper are blocked at their face.
            helper.setBlock(3, 1, 1, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.UP));
            // The dispenser faces up, so its face neighbour is the block above it at y=2.
            helper.setBlock(3, 2, 1, Blocks.STONE);
            helper.assertTrue(Environment.isObstructed(level, helper.absolutePos(new BlockPos(3, 1, 1))),
                    "dispenser facing a block usable");
            helper.setBlock(5, 1, 1, Blocks.DROPPER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.EAST));
            // The dropper faces east from x=5, so its face neighbour is x=6.
            helper.setBlock(6, 1, 1, Blocks.STONE);
            helper.assertTrue(Environment.isObstructed(level, helper.absolutePos(new BlockPos(5, 1, 1))),
                    "dropper facing a block usable");

            // Jukebox and cauldron are blocked from the top.
            helper.setBlock(1, 1, 4, Blocks.JUKEBOX);
            helper.setBlock(1, 2, 4, Blocks.STONE);
            helper.assertTrue(Environment.isObstructed(level, helper.absolutePos(new BlockPos(1, 1, 4))),
                    "covered jukebox usable");
            helper.setBlock(3, 1, 4, Blocks.CAULDRON);
            helper.setBlock(3, 2, 4, Blocks.STONE);
            helper.assertTrue(Environment.isObstructed(level, helper.absolutePos(new BlockPos(3, 1, 4))),
                    "covered cauldron usable");

            // Even thin snow or water on top blocks a workbench.
            helper.setBlock(5, 1, 4, Blocks.CRAFTING_TABLE);
            // Blocks.SNOW is the thin snow layer rather than a full block, yet it must still count
            // as obstruction.
            helper.setBlock(5, 2, 4, Blocks.SNOW);
            helper.assertTrue(Environment.isObstructed(level, helper.absolutePos(new BlockPos(5, 1, 4))),
                    "workbench under thin snow usable");
            // A water source on top must also block the workbench.
            helper.setBlock(5, 2, 4, Blocks.WATER);
            helper.assertTrue(Environment.isObstructed(level, helper.absolutePos(new BlockPos(5, 1, 4))),
                    "workbench under water usable");
            // Clearing the cell to air must make the same workbench usable again.
            helper.setBlock(5, 2, 4, Blocks.AIR);
            helper.assertFalse(Environment.isObstructed(level, helper.absolutePos(new BlockPos(5, 1, 4))),
                    "free workbench blocked");
            helper.succeed();
        });

        // Checks which neighbours douse a north-facing furnace at (3,1,3): front z=2, back z=4,
        // side x=2.
        MiteGameTests.add("env_furnace_doused", 20, helper -> {
            ServerLevel level = helper.getLevel();
            BlockPos furnace = helper.absolutePos(new BlockPos(3, 1, 3));
            helper.setBlock(3, 1, 3, Blocks.FURNACE.defaultBlockState().setValue(AbstractFurnaceBlock.FACING, Direction.NORTH));

            // isDoused takes the block state as an argument, so the state is read afresh from the
            // level on each call.
            boolean initial = Environment.isDoused(level, furnace, level.getBlockState(furnace));
            helper.assertTrue(!initial, "free furnace doused");

            // A block behind the furnace does not douse it.
            helper.setBlock(3, 1, 4, Blocks.STONE);
            helper.assertTrue(!Environment.isDoused(level, furnace, level.getBlockState(furnace)),
                    "block behind douses");

            // A block in front douses it.
            helper.setBlock(3, 1, 2, Blocks.STONE);
            helper.assertTrue(Environment.isDoused(level, furnace, level.getBlockState(furnace)),
                    "block in front does not douse");
            // The front stone is removed so the water checks below are not masked by a block that
            // already douses the furnace.
            helper.setBlock(3, 1, 2, Blocks.AIR);

            // Only flowing water beside it douses it.
            helper.setBlock(2, 1, 3, Blocks.WATER);
            // A default water state has LEVEL 0, a source block, which must not douse the furnace.
            helper.assertTrue(!Environment.isDoused(level, furnace, level.getBlockState(furnace)),
                    "still water douses");
            // LEVEL 2 makes this water flowing, and that must douse the furnace.
            helper.setBlock(2, 1, 3, Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 2));
            helper.assertTrue(Environment.isDoused(level, furnace, level.getBlockState(furnace)),
                    "flowing water does not douse");
            helper.succeed();
        });

        // Checks that a TNT explosion removes iron and silver ore from the affected blocks,
        // leaving coal and diamond.
        MiteGameTests.add("env_tnt_spares_metal_ores", 20, helper -> {
            ServerLevel level = helper.getLevel();

            helper.setBlock(1, 1, 1, Blocks.IRON_ORE);
            helper.setBlock(2, 1, 1, Blocks.COAL_ORE);
            helper.setBlock(3, 1, 1, Blocks.DIAMOND_ORE);
            // The mod's silver ore in its stone variant is placed at x=4, the fourth entry of
            // ores.
            helper.setBlock(4, 1, 1, WorldgenContent.SILVER_ORE.stone().get());
            List<BlockPos> ores = List.of(
                    helper.absolutePos(new BlockPos(1, 1, 1)),
                    helper.absolutePos(new BlockPos(2, 1, 1)),
                    helper.absolutePos(new BlockPos(3, 1, 1)),
                    helper.absolutePos(new BlockPos(4, 1, 1)));

            // TNT spares the metal ores but still destroys the others.
            Vec3 center = Vec3.atCenterOf(helper.absolutePos(new BlockPos(2, 2, 2)));
            // A primed TNT entity with no owner serves as the explosion's source entity, and the
            // handler tells TNT blasts apart from others by it.
            PrimedTnt tnt = new PrimedTnt(level, center.x, center.y, center.z, null);
            // The block list is copied into an ArrayList because List.of is immutable and
            // spareOres edits the list in place.
            ExplosionEvent.Detonate event = new ExplosionEvent.Detonate(level,
                    new ServerExplosion(level, tnt, null, null, center, 4.0F,
                            false, Explosion.BlockInteraction.DESTROY),
                    new ArrayList<>(), new ArrayList<>(ores));
            // The radius 4.0 and DESTROY setting only fill out the explosion. The outcome is read
            // from the event's list.
            Environment.spareOres(event);
            // List equality checks order too, so coal (index 1) and diamond (index 2) must stay in
            // their original order.
            helper.assertValueEqual(event.getAffectedBlocks(), List.of(ores.get(1), ores.get(2)),
                    "blocks destroyed by TNT");

            // An explosion without TNT spares nothing.
            ExplosionEvent.Detonate creeper = new ExplosionEvent.Detonate(level,
                    new ServerExplosion(level, null, null, null, center, 4.0F,
                            false, Explosion.BlockInteraction.DESTROY),
                    new ArrayList<>(), new ArrayList<>(ores));
            // This explosion has a null source entity, so all four ores stay in the affected list.
            Environment.spareOres(creeper);
            helper.assertValueEqual(creeper.getAffectedBlocks().size(), 4, "blocks destroyed by another explosion");
            helper.succeed();
        });

        // Checks that shortenRain cuts a new rain and leaves a rain already in progress alone.
        MiteGameTests.add("env_rain_shortened", 20, helper -> {
            // New rain is shortened.
            WeatherData w = new WeatherData(0, 20000, 0, true, false);
            // With 0 as the first argument, the rain time of 20000 becomes 15000, a quarter less.
            Environment.shortenRain(0, w);
            helper.assertValueEqual(w.getRainTime(), 15000, "new rain duration");

            // A running rain is not shortened again.
            Environment.shortenRain(14000, w);
            helper.assertValueEqual(w.getRainTime(), 15000, "running rain shortened again");
            helper.succeed();
        });

        // The conversion happens through later block updates, not at once, so the assertions are
        // retried with succeedWhen.
        MiteGameTests.add("env_lava_scorches_grass", 20, helper -> {
            // Still and flowing lava above turn grass and mycelium to dirt.
            helper.setBlock(1, 1, 1, Blocks.GRASS_BLOCK);
            helper.setBlock(3, 1, 3, Blocks.MYCELIUM);
            helper.setBlock(1, 2, 1, Blocks.LAVA);
            // LEVEL 3 makes this lava flowing, so the test covers both still and flowing lava.
            helper.setBlock(3, 2, 3, Blocks.LAVA.defaultBlockState().setValue(LiquidBlock.LEVEL, 3));

            // succeedWhen runs the assertions repeatedly and passes on the first run in which both
            // cells are dirt.
            helper.succeedWhen(() -> {
                helper.assertBlockPresent(Blocks.DIRT, 1, 1, 1);
                helper.assertBlockPresent(Blocks.DIRT, 3, 1, 3);
            });
        });

        // Checks that blastMycelium converts only mycelium close to the blast centre.
        MiteGameTests.add("env_blast_mycelium", 20, helper -> {
            ServerLevel level = helper.getLevel();
            // An explosion turns nearby mycelium to dirt and leaves far mycelium alone.
            helper.setBlock(2, 1, 2, Blocks.MYCELIUM);
            helper.setBlock(5, 1, 5, Blocks.MYCELIUM);

            // The centre is (1.5,1.5,1.5). The near mycelium centre is about 1.41 blocks away and
            // the far one about 5.66, against a radius of 2.0.
            Vec3 center = Vec3.atCenterOf(helper.absolutePos(new BlockPos(1, 1, 1)));
            // KEEP and empty affected lists ensure any change comes from blastMycelium, not from
            // the explosion breaking blocks.
            Environment.blastMycelium(new ExplosionEvent.Detonate(level,
                    new ServerExplosion(level, null, null, null, center, 2.0F,
                            false, Explosion.BlockInteraction.KEEP),
                    new ArrayList<>(), new ArrayList<>()));
            helper.assertBlockPresent(Blocks.DIRT, 2, 1, 2);
            helper.assertBlockPresent(Blocks.MYCELIUM, 5, 1, 5);
            helper.succeed();
        });

        // Uses addInRain with 240 ticks, which leaves room for the 200-tick wait below.
        MiteGameTests.addInRain("env_rain_keeps_torch", 240, helper -> {
            // Filling the area with plains means the weather falls as rain rather than snow.
            MiteGameTests.fillBiome(helper, Biomes.PLAINS);
            helper.setBlock(1, 1, 1, Blocks.TORCH);

            // Confirms that rain really reaches the cell above the torch, so a torch that survives
            // was actually exposed to rain.
            helper.assertTrue(helper.getLevel().isRainingAt(helper.absolutePos(new BlockPos(1, 2, 1))),
                    "the torch is not in the rain");
            // After 200 ticks in the rain the torch must still be in place.
            helper.runAfterDelay(200, () -> {
                helper.assertBlockPresent(Blocks.TORCH, 1, 1, 1);
                helper.succeed();
            });
        });

        // Checks carver probabilities, which biomes have canyon carvers, the mod's placed
        // features, and the biomes the overworld can generate.
        MiteGameTests.add("env_worldgen_terrain", 20, helper -> {
            Registry<WorldCarver<?>> carvers = helper.getLevel().registryAccess().lookupOrThrow(Registries.CARVER);
            // Each registry value is cast to its concrete carver class so that its probability can
            // be read and compared exactly.
            helper.assertValueEqual(((CaveWorldCarver) carvers.getValueOrThrow(Carvers.CAVE)).probability(), 0.15F,
                    "cave probability");
            helper.assertValueEqual(((CanyonWorldCarver) carvers.getValueOrThrow(Carvers.CANYON)).probability(), 0.005F,
                    "canyon probability");
            helper.assertValueEqual(((CaveWorldCarver) carvers.getValueOrThrow(Carvers.NETHER_CAVE)).probability(),
                    0.2F, "nether cave probability");

            Registry<Biome> biomeRegistry = helper.getLevel().registryAccess().lookupOrThrow(Registries.BIOME);
            // The deep ocean must have no canyon carver, while the plains must still have one.
            helper.assertFalse(hasCanyon(biomeRegistry.getOrThrow(Biomes.DEEP_OCEAN).value().getGenerationSettings()),
                    "ravines under the ocean");
            BiomeGenerationSettings plains = biomeRegistry.getOrThrow(Biomes.PLAINS).value().getGenerationSettings();
            helper.assertTrue(hasCanyon(plains), "no ravines in the plains");

            // The mod's placed features are present in the plains.
            Registry<PlacedFeature> placed = helper.getLevel().registryAccess().lookupOrThrow(Registries.PLACED_FEATURE);
            // hasFeature compares the placed features looked up in the level's registry against
            // those in the plains generation settings.
            helper.assertTrue(plains.hasFeature(placed.getValueOrThrow(WorldgenData.MUSHROOM_CAVERN)),
                    "no mushroom caverns");
            helper.assertTrue(plains.hasFeature(placed.getValueOrThrow(WorldgenData.SURFACE_STONE)),
                    "no surface stone");

            // Mushroom fields no longer generate in the overworld; deep ocean still does.
            List<ResourceKey<Biome>> biomes =
                    MultiNoiseBiomeSourceParameterList.Preset.OVERWORLD.usedBiomes().toList();
            // usedBiomes lists every biome the overworld noise preset can choose, so a biome
            // absent from it never generates there naturally.
            helper.assertTrue(!biomes.contains(Biomes.MUSHROOM_FIELDS), "mushroom fields generated");
            helper.assertTrue(biomes.contains(Biomes.DEEP_OCEAN), "deep ocean missing");
            helper.succeed();
        });
    }
}
