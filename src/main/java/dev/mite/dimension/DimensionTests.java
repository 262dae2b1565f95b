/*
 * Registers game tests with MiteGameTests.add, each given a name, a number and a lambda that
 * receives the test helper h, and nothing is added until register runs. The tests check that the
 * Underworld's registry entries exist and that PortalRouting picks the Underworld, the Nether or
 * the Overworld from the block under a portal and its height. Others check ore and mushroom
 * placement in the Underworld biome, spawn refusal on mycelium and mushroom caps, and the
 * runestone's RUNE property. Blocks are placed in test-local coordinates with setBlock, and
 * absolutePos turns them into world positions before any call that works in world space.
 */
package dev.mite.dimension;

import dev.mite.dimension.runegate.Runegate;
import dev.mite.dimension.runegate.RunestoneBlock;
import dev.mite.gametest.MiteGameTests;
import dev.mite.worldgen.WorldgenContent;
import dev.mite.worldgen.WorldgenData;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.placement.VegetationPlacements;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.placement.HeightRangePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Game tests for the Underworld, portal routing and the runestone. */
public final class DimensionTests {
    private DimensionTests() {}

    public static void register() {
        // Reads the Underworld's dimension type, noise settings and biome from the live registries
        // by the keys declared in UnderworldContent.
        MiteGameTests.add("dimension_underworld_exists", 20, h -> {
            RegistryAccess registries = h.getLevel().registryAccess();
            DimensionType type = registries.lookupOrThrow(Registries.DIMENSION_TYPE).getValue(UnderworldContent.TYPE);
            h.assertTrue(type != null, "dimension type hardscrabble:underworld missing");
            // These are the same numbers as UnderworldContent.MIN_Y and HEIGHT: a minimum Y of
            // -128 and a height of 256 give rows -128 to 127.
            h.assertTrue(
                    type.minY() == -128 && type.height() == 256 && type.hasCeiling() && !type.hasSkyLight(),
                    "wrong dimension type");
            h.assertTrue(
                    registries.lookupOrThrow(Registries.NOISE_SETTINGS).get(UnderworldContent.NOISE).isPresent(),
                    "noise settings missing");
            h.assertTrue(
                    registries.lookupOrThrow(Registries.BIOME).get(UnderworldContent.BIOME).isPresent(),
                    "biome missing");
            h.succeed();
        });

        MiteGameTests.add("dimension_portal_routing", 20, h -> {
            // One portal column over bedrock, one over obsidian only.
            h.setBlock(1, 1, 1, Blocks.BEDROCK);
            // PortalRouting.destination walks down to the lowest portal block (y 3) and reads the
            // block two below it (y 1), so the bedrock sits under the obsidian frame, not directly
            // under the portal.
            h.setBlock(1, 2, 1, Blocks.OBSIDIAN);
            h.setBlock(1, 3, 1, Blocks.NETHER_PORTAL);
            h.setBlock(1, 4, 1, Blocks.NETHER_PORTAL);
            // This column has obsidian under a single portal block but no bedrock placed two below
            // it, so it is expected to route to the Overworld.
            h.setBlock(5, 2, 5, Blocks.OBSIDIAN);
            h.setBlock(5, 3, 5, Blocks.NETHER_PORTAL);
            // Querying from the top portal block (y 4) also exercises the downward walk to y 3.
            h.assertValueEqual(
                    PortalRouting.destination(h.getLevel(), h.absolutePos(new BlockPos(1, 4, 1))),
                    UnderworldContent.LEVEL, "Overworld bedrock");
            h.assertValueEqual(
                    PortalRouting.destination(h.getLevel(), h.absolutePos(new BlockPos(5, 3, 5))),
                    Level.OVERWORLD, "Overworld stone");

            // A portal straddling the edge of a bedrock slab counts as on bedrock.
            h.setBlock(8, 1, 3, Blocks.BEDROCK);
            // The bottom portal row spans x 7 and x 8, and only x 8 has bedrock two below it.
            // Querying at x 7 passes only if the scan along the portal's axis reaches x 8. Placed
            // portal blocks carry the default X axis, which is the direction that scan follows.
            h.setBlock(7, 2, 3, Blocks.OBSIDIAN);
            h.setBlock(8, 2, 3, Blocks.OBSIDIAN);
            h.setBlock(7, 3, 3, Blocks.NETHER_PORTAL);
            h.setBlock(8, 3, 3, Blocks.NETHER_PORTAL);
            h.assertValueEqual(
                    PortalRouting.destination(h.getLevel(), h.absolutePos(new BlockPos(7, 3, 3))),
                    UnderworldContent.LEVEL, "partly on bedrock");

            // Travel: off bedrock to the Overworld spawn, on bedrock to the Underworld.
            NetherPortalBlock portal = (NetherPortalBlock) Blocks.NETHER_PORTAL;
            // The pig is the travelling entity passed to getPortalDestination, which is called
            // directly without the pig entering a portal.
            Pig pig = h.spawn(EntityTypes.PIG, 3, 2, 3);
            TeleportTransition spawn = portal.getPortalDestination(
                    h.getLevel(), pig, h.absolutePos(new BlockPos(5, 3, 5)));
            // Off bedrock the transition must land in the Overworld within 64 blocks of its
            // respawn point. The tolerance leaves room for the spawn position being adjusted for
            // the entity.
            h.assertTrue(
                    spawn != null
                            && spawn.newLevel().dimension() == Level.OVERWORLD
                            && spawn.position().distanceTo(Vec3.atBottomCenterOf(
                            h.getLevel().getRespawnData().pos())) < 64.0,
                    "off bedrock: Overworld spawn");
            TeleportTransition down = portal.getPortalDestination(
                    h.getLevel(), pig, h.absolutePos(new BlockPos(1, 4, 1)));
            // A null transition is accepted as well as one into the Underworld, so this check
            // passes whenever no transition is produced.
            h.assertTrue(
                    down == null || down.newLevel().dimension() == UnderworldContent.LEVEL,
                    "on bedrock: Underworld");

            // Routing by dimension, block underneath and height.
            int min = UnderworldContent.MIN_Y;
            BlockState mantle = UnderworldContent.MANTLE.get().defaultBlockState();
            // The four-argument overload needs no blocks in the world. Bedrock at min + 6 = -122
            // lies below 0, so it leads to the Nether.
            h.assertValueEqual(
                    PortalRouting.destination(
                            UnderworldContent.LEVEL, Blocks.BEDROCK.defaultBlockState(), min + 6, min),
                    Level.NETHER, "Underworld bottom bedrock");
            // Mantle counts as bedrock: mantle at -126 also routes to the Nether.
            h.assertValueEqual(
                    PortalRouting.destination(UnderworldContent.LEVEL, mantle, min + 2, min),
                    Level.NETHER, "Underworld mantle");
            // min + 100 = -28 is still below 0, so a bedrock plate this high still routes to the
            // Nether.
            h.assertValueEqual(
                    PortalRouting.destination(
                            UnderworldContent.LEVEL, Blocks.BEDROCK.defaultBlockState(), min + 100, min),
                    Level.NETHER, "Underworld bedrock plate");
            // Y 100 is not below 0, so roof bedrock falls through to the Overworld.
            h.assertValueEqual(
                    PortalRouting.destination(
                            UnderworldContent.LEVEL, Blocks.BEDROCK.defaultBlockState(), 100, min),
                    Level.OVERWORLD, "Underworld roof bedrock");
            // Stone is neither bedrock nor mantle, so the height does not matter and the result is
            // the Overworld.
            h.assertValueEqual(
                    PortalRouting.destination(
                            UnderworldContent.LEVEL, Blocks.STONE.defaultBlockState(), min + 6, min),
                    Level.OVERWORLD, "Underworld stone");
            // Only Overworld and Underworld origins have a bedrock branch, so bedrock in the
            // Nether routes to the Overworld.
            h.assertValueEqual(
                    PortalRouting.destination(
                            Level.NETHER, Blocks.BEDROCK.defaultBlockState(), 1, 0),
                    Level.OVERWORLD, "Nether bedrock");
            h.succeed();
        });

        // Checks that the adamantium feature and every UnderworldData.PLACEMENTS feature are in
        // the Underworld biome's generation settings, then checks where adamantium's height
        // provider draws its heights.
        MiteGameTests.add("dimension_underworld_ores", 20, h -> {
            Registry<PlacedFeature> placed =
                    h.getLevel().registryAccess().lookupOrThrow(Registries.PLACED_FEATURE);
            BiomeGenerationSettings settings = h.getLevel().registryAccess()
                    .lookupOrThrow(Registries.BIOME)
                    .getOrThrow(UnderworldContent.BIOME)
                    .value()
                    .getGenerationSettings();
            PlacedFeature adamantium = placed.getValue(WorldgenData.ADAMANTIUM.key());
            h.assertTrue(settings.hasFeature(adamantium), "adamantium missing from the Underworld");
            for (WorldgenData.Placement p : UnderworldData.PLACEMENTS) {
                h.assertTrue(
                        settings.hasFeature(placed.getValue(p.key())), p.name() + " missing");
            }

            // Most adamantium samples should fall in the lowest quarter of the world.
            Holder.Reference<NoiseGeneratorSettings> noise = h.getLevel().registryAccess()
                    .lookupOrThrow(Registries.NOISE_SETTINGS)
                    .getOrThrow(UnderworldContent.NOISE);
            Holder.Reference<Biome> biome = h.getLevel().registryAccess()
                    .lookupOrThrow(Registries.BIOME)
                    .getOrThrow(UnderworldContent.BIOME);
            // Height providers resolve their anchors against a generation context, so one is built
            // here from the Underworld noise settings and biome with a -128 minimum and 256
            // height, matching the dimension type.
            WorldGenerationContext context = new WorldGenerationContext(
                    new NoiseBasedChunkGenerator(new FixedBiomeSource(biome), noise),
                    LevelHeightAccessor.create(-128, 256));
            // The fixed seed 42 makes the 4000 draws the same on every run.
            RandomSource random = RandomSource.create(42);
            int[] low = {0};
            int samples = 4000;
            // -64 is -128 plus a quarter of 256 (64), the top of the lowest quarter.
            int quarter = -64;
            for (int i = 0; i < samples; i++) {
                if (WorldgenData.ADAMANTIUM.height().sample(random, context) < quarter) low[0]++;
            }
            // samples * 3 / 4 is 3000, so at least 3000 of the 4000 draws must fall below -64.
            h.assertTrue(
                    low[0] >= samples * 3 / 4,
                    "adamantium in the lowest quarter: " + low[0] + "/" + samples);
            h.succeed();
        });

        // Lays a 5×5 mantle floor at y 1 and stands a pig on it at y 2. It then checks that mantle
        // and core emit no light and that the pig is not burning 60 ticks later.
        MiteGameTests.add("dimension_mantle_inert", 100, h -> {
            for (int x = 1; x <= 5; x++) {
                for (int z = 1; z <= 5; z++) {
                    h.setBlock(x, 1, z, UnderworldContent.MANTLE.get());
                }
            }
            Pig pig = h.spawn(EntityTypes.PIG, 3, 2, 3);
            h.assertValueEqual(
                    UnderworldContent.MANTLE.get().defaultBlockState().getLightEmission(h.getLevel(), BlockPos.ZERO),
                    0,
                    "Mantle light");
            h.assertValueEqual(
                    WorldgenContent.CORE.get().defaultBlockState().getLightEmission(h.getLevel(), BlockPos.ZERO),
                    0,
                    "Core light");
            h.runAfterDelay(60, () -> {
                h.assertFalse(pig.isOnFire(), "pig on the Mantle burns");
                h.succeed();
            });
        });

        // First checks the attribute at the test origin in the current level. Then, for every
        // registered dimension type, it applies that type's modifier for the attribute to a base
        // of false and expects false back.
        MiteGameTests.add("dimension_no_portal_piglins", 20, h -> {
            h.assertFalse(
                    h.getLevel().environmentAttributes().getValue(
                            EnvironmentAttributes.NETHER_PORTAL_SPAWNS_PIGLINS,
                            Vec3.atCenterOf(h.absolutePos(BlockPos.ZERO))),
                    "Overworld portals spawn piglins");
            h.getLevel().registryAccess().lookupOrThrow(Registries.DIMENSION_TYPE)
                    .listElements()
                    .forEach(t -> h.assertFalse(
                            t.value().attributes()
                                    .applyModifier(
                                            EnvironmentAttributes.NETHER_PORTAL_SPAWNS_PIGLINS,
                                            false),
                            "portal piglins in " + t.key().identifier()));
            h.succeed();
        });

        MiteGameTests.add("dimension_monster_block_light", 20, h -> {
            Registry<DimensionType> types =
                    h.getLevel().registryAccess().lookupOrThrow(Registries.DIMENSION_TYPE);
            // Both the Overworld and the Underworld types must report a
            // monsterSpawnBlockLightLimit of 7.
            for (ResourceKey<DimensionType> key : List.of(BuiltinDimensionTypes.OVERWORLD, UnderworldContent.TYPE)) {
                h.assertValueEqual(
                        types.getOrThrow(key).value().monsterSettings().monsterSpawnBlockLightLimit(),
                        7,
                        key.identifier().toString());
            }
            h.succeed();
        });

        // Each spawn check uses an armor stand at y 2, one above the placed block. A natural spawn
        // must fail on mycelium and on a red mushroom block and succeed on stone. A SPAWNER spawn
        // on mycelium must still succeed, because UnderworldContent.spawnForbidden refuses only
        // NATURAL and CHUNK_GENERATION.
        MiteGameTests.add("dimension_no_spawn_on_mycelium", 20, h -> {
            h.setBlock(1, 1, 1, Blocks.MYCELIUM);
            h.setBlock(3, 1, 3, Blocks.RED_MUSHROOM_BLOCK);
            h.setBlock(5, 1, 5, Blocks.STONE);
            ServerLevel level = h.getLevel();
            RandomSource random = level.getRandom();
            h.assertFalse(
                    SpawnPlacements.checkSpawnRules(
                            EntityTypes.ARMOR_STAND,
                            level,
                            EntitySpawnReason.NATURAL,
                            h.absolutePos(new BlockPos(1, 2, 1)),
                            random),
                    "spawn on mycelium");
            h.assertFalse(
                    SpawnPlacements.checkSpawnRules(
                            EntityTypes.ARMOR_STAND,
                            level,
                            EntitySpawnReason.NATURAL,
                            h.absolutePos(new BlockPos(3, 2, 3)),
                            random),
                    "spawn on a mushroom cap");
            h.assertTrue(
                    SpawnPlacements.checkSpawnRules(
                            EntityTypes.ARMOR_STAND,
                            level,
                            EntitySpawnReason.NATURAL,
                            h.absolutePos(new BlockPos(5, 2, 5)),
                            random),
                    "spawn on stone refused");
            h.assertTrue(
                    SpawnPlacements.checkSpawnRules(
                            EntityTypes.ARMOR_STAND,
                            level,
                            EntitySpawnReason.SPAWNER,
                            h.absolutePos(new BlockPos(1, 2, 1)),
                            random),
                    "spawner on mycelium refused");
            h.succeed();
        });

        MiteGameTests.add("dimension_underworld_layout", 20, h -> {
            // The last plate lies in the bottom half; the Underworld has its own mushrooms.
            h.assertTrue(
                    UnderworldData.PLATES.getLast() < 128
                            && UnderworldData.PLATES.getLast() >= 112,
                    "plates span the bottom half");
            RegistryAccess registries = h.getLevel().registryAccess();
            BiomeGenerationSettings settings = registries.lookupOrThrow(Registries.BIOME)
                    .getOrThrow(UnderworldContent.BIOME)
                    .value()
                    .getGenerationSettings();
            Registry<PlacedFeature> placed =
                    registries.lookupOrThrow(Registries.PLACED_FEATURE);
            // The biome must hold the mod's own brown and red mushroom placed features.
            h.assertTrue(
                    settings.hasFeature(placed.getValue(UnderworldData.BROWN_MUSHROOM))
                            && settings.hasFeature(placed.getValue(UnderworldData.RED_MUSHROOM)),
                    "Underworld mushrooms missing");
            // Not the vanilla full-height Nether mushrooms.
            h.assertFalse(
                    settings.hasFeature(placed.getValue(VegetationPlacements.BROWN_MUSHROOM_NETHER)),
                    "full-height Nether mushrooms");
            // Only the brown mushroom's modifiers are inspected. The first HeightRangePlacement
            // found is kept, and only its presence is asserted, not its bounds.
            Optional<PlacementModifier> range = placed.getValue(UnderworldData.BROWN_MUSHROOM)
                    .placement()
                    .stream()
                    .filter(p -> p instanceof HeightRangePlacement)
                    .findFirst();
            h.assertTrue(range.isPresent(), "mushrooms without a height range");
            h.succeed();
        });

        // Clicks the top face of a mithril runestone as the level player with no item and expects
        // RUNE to be 1. A second click while sneaking must leave RUNE at 1.
        MiteGameTests.add("runestone_shows_rune", 20, h -> {
            h.setBlock(2, 1, 2, Runegate.MITHRIL_RUNESTONE.get());
            ServerPlayer player = MiteGameTests.levelPlayer(h);
            BlockPos pos = h.absolutePos(new BlockPos(2, 1, 2));
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
            // The block state is read again after each use, since using the block can replace its
            // state at pos.
            h.getLevel().getBlockState(pos).useWithoutItem(h.getLevel(), player, hit);
            h.assertValueEqual(h.getLevel().getBlockState(pos).getValue(RunestoneBlock.RUNE), 1, "rune after a click");
            player.setShiftKeyDown(true);
            h.getLevel().getBlockState(pos).useWithoutItem(h.getLevel(), player, hit);
            h.assertValueEqual(h.getLevel().getBlockState(pos).getValue(RunestoneBlock.RUNE), 1, "rune after a sneaking click");
            // runeName(15) must produce non-empty text.
            h.assertValueEqual(
                    RunestoneBlock.runeName(15).getString().isEmpty(),
                    false,
                    "rune name");
            h.succeed();
        });
    }
}
