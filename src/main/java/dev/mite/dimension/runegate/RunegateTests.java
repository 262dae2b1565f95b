/*
 * Gametests for runegates. Frames are built from real blocks by gate and read back through
 * Runegate.find, Runegate.at or the nether portal's getPortalDestination. Expected destinations
 * are recomputed with Runegate.destination, using the same seed, range and world-border clamp that
 * Runegate.teleport applies. The landing tests edit one column, call Runegate.landing and then
 * check the floor and headroom it leaves.
 */
package dev.mite.dimension.runegate;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.player.ProgressionService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Runegate gametests. Portal frames are real blocks, and travel goes through the nether portal's routing.
 */
public final class RunegateTests {
    private RunegateTests() {}

    /**
     * Inside the portal opening that gate builds, which covers x 2..3 and y 1..3 at z 3.
     */
    private static final BlockPos PORTAL = new BlockPos(2, 2, 3);

    /**
     * Builds a 4 by 5 frame at z 3, with corners at (1,0), (4,0), (1,4) and (4,4) and portal
     * blocks filling x 2..3, y 1..3. For this opening, find gets a 2 by 3 rectangle with its min
     * corner at (2,1). Its corners then land on (1,0) and (4,0) and, raised by 4, on (1,4) and
     * (4,4), which are exactly the stones placed here. The bottom-left corner takes bottomLeft,
     * and the other three take others.
     */
    private static void gate(GameTestHelper h, Block bottomLeft, Block others) {
        for (int x = 1; x <= 4; x++) {
            for (int y = 0; y <= 4; y++) {
                boolean corner = (x == 1 || x == 4) && (y == 0 || y == 4);
                boolean inside = x > 1 && x < 4 && y > 0 && y < 4;
                var state = corner
                        ? (x == 1 && y == 0 ? bottomLeft : others).defaultBlockState()
                        : inside ? Blocks.NETHER_PORTAL.defaultBlockState() : Blocks.OBSIDIAN.defaultBlockState();
                // The flags skip neighbour shape updates, so blocks set while the frame is still
                // half built are not reshaped by their neighbours.
                h.getLevel().setBlock(h.absolutePos(new BlockPos(x, y, 3)), state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
    }

    public static void register() {
        // The range is set to 100 only around the teleport call, and the expected point is
        // computed with that same 100. The player must carry nothing, since teleport returns null
        // otherwise.
        MiteGameTests.add("config_runegate_mithril_range", 20, h -> {
            var player = MetabolismTests.player(h);
            var gate = new Runegate.Gate(0x1234, false);
            var transition = MiteGameTests.withConfig(MiteConfig.RUNEGATE_MITHRIL_RANGE, 100,
                    () -> Runegate.teleport(h.getLevel(), player, gate));
            var expected = Runegate.destination(h.getLevel().getSeed(), gate, 100);
            // Floor is used because atBottomCenterOf adds 0.5 to x and z, so a landing in block 37
            // sits at 37.5.
            h.assertTrue(transition != null
                            && Math.floor(transition.position().x) == expected.getX()
                            && Math.floor(transition.position().z) == expected.getZ(),
                    "destination with runegate_mithril_range=100");
            h.succeed();
        });

        // The ids are the runestone item ids, which is how RunegateData.Recipes saves each recipe.
        MiteGameTests.add("runestone_recipes", 20, h -> {
            var recipes = h.getLevel().getServer().getRecipeManager();
            for (String id : new String[] {"mithril_runestone", "adamantium_runestone"}) {
                h.assertTrue(recipes.byKey(ResourceKey.create(Registries.RECIPE, MiteMod.id(id))).isPresent(), id + " recipe missing");
            }
            h.succeed();
        });

        MiteGameTests.add("runegate_routing", 20, h -> {
            gate(h, Runegate.MITHRIL_RUNESTONE.get(), Runegate.ADAMANTIUM_RUNESTONE.get());
            var level = h.getLevel();
            var mixed = Runegate.find(level, h.absolutePos(PORTAL)).orElse(null);
            // One mithril corner makes the gate non-adamantium, because find ANDs the flag over
            // all four corners. Default rune states pack to 0.
            h.assertTrue(mixed != null && !mixed.adamantium() && mixed.runes() == 0, "mixed runegate found: " + mixed);

            // The top-right corner is index 3 in find, so rune 5 is shifted by 12 bits: 5 << 12 =
            // 20480.
            h.getLevel().setBlock(h.absolutePos(new BlockPos(4, 4, 3)),
                    Runegate.MITHRIL_RUNESTONE.get().defaultBlockState().setValue(RunestoneBlock.RUNE, 5),
                    Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            h.assertValueEqual(Runegate.find(level, h.absolutePos(PORTAL)).orElseThrow().runes(), 5 << 12, "top-right rune");
            // With obsidian in one corner, find returns empty, since every corner must be a
            // RunestoneBlock.
            h.getLevel().setBlock(h.absolutePos(new BlockPos(4, 4, 3)), Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            h.assertTrue(Runegate.find(level, h.absolutePos(PORTAL)).isEmpty(), "three runestones are not a runegate");

            // With range 5000, mithril stays within 5000. Adamantium spans 20000 to max(5000 × 8,
            // 20000) = 40000. The ±1 margins absorb the rounding of BlockPos.containing.
            int range = 5_000;
            var mithril = new Runegate.Gate(0x1234, false);
            var adamantium = new Runegate.Gate(0x1234, true);
            for (int runes = 0; runes < 64; runes++) {
                double m = Math.sqrt(Runegate.destination(1L, new Runegate.Gate(runes, false), range).distSqr(BlockPos.ZERO));
                double a = Math.sqrt(Runegate.destination(1L, new Runegate.Gate(runes, true), range).distSqr(BlockPos.ZERO));
                h.assertTrue(m <= range + 1, "mithril within range: " + m);
                h.assertTrue(a >= Runegate.ADAMANTIUM_MIN_DISTANCE - 1 && a <= range * Runegate.ADAMANTIUM_FACTOR + 1, "adamantium ring: " + a);
            }
            // Equal inputs must reseed the same RandomSource, and changing one rune bit or the
            // adamantium flag must change the mixed seed enough to move the point.
            h.assertValueEqual(Runegate.destination(7L, mithril, range), Runegate.destination(7L, mithril, range), "same runes, same place");
            h.assertFalse(Runegate.destination(7L, mithril, range).equals(Runegate.destination(7L, new Runegate.Gate(0x1235, false), range)),
                    "other runes elsewhere");
            h.assertFalse(Runegate.destination(7L, mithril, range).equals(Runegate.destination(7L, adamantium, range)), "metal matters");
            h.succeed();
        });

        // Uses an all-adamantium frame, so found.adamantium() must be true.
        MiteGameTests.add("runegate_teleport_rules", 200, h -> {
            gate(h, Runegate.ADAMANTIUM_RUNESTONE.get(), Runegate.ADAMANTIUM_RUNESTONE.get());
            var level = h.getLevel();
            var nether = (NetherPortalBlock) Blocks.NETHER_PORTAL;
            var player = MiteGameTests.levelPlayer(h);

            player.getInventory().add(new ItemStack(Items.DIRT));
            // Holding one dirt block is enough to make the portal's routing return no transition.
            h.assertTrue(nether.getPortalDestination(level, player, h.absolutePos(PORTAL)) == null, "carrying an item: no teleport");
            player.getInventory().clearContent();

            ProgressionService.setXp(player, 100);
            var found = Runegate.at(level, h.absolutePos(PORTAL));
            h.assertTrue(found != null && found.adamantium(), "adamantium runegate");
            var transition = nether.getPortalDestination(level, player, h.absolutePos(PORTAL));
            // The expected point is computed the way teleport computes it: destination, then
            // clamped to the world border.
            var expected = level.getWorldBorder().clampToBounds(Runegate.destination(level.getSeed(), found, Runegate.range()));
            h.assertTrue(transition != null
                            && transition.newLevel() == level
                            && Math.floor(transition.position().x) == expected.getX()
                            && Math.floor(transition.position().z) == expected.getZ(),
                    "teleport to the routed destination");
            // The landing is above the bottom of the world and not on bedrock.
            var landed = BlockPos.containing(transition.position());
            h.assertTrue(landed.getY() > level.getMinY() + 3
                            && !level.getBlockState(landed.below()).is(Blocks.BEDROCK),
                    "landed on the surface: " + landed);

            // The post-teleport callback is run by hand, which plays the portal sound, applies
            // amnesia and fires the runegate trigger.
            transition.postTeleportTransition().onTransition(player);
            h.assertValueEqual(ProgressionService.xp(player), 0, "amnesia");
            var runegate = level.getServer().getAdvancements().get(MiteMod.id("runegate"));
            h.assertTrue(runegate != null && player.getAdvancements().getOrStartProgress(runegate).isDone(), "runegate achievement");
            h.succeed();
        });

        // With the border cut to 2000, an adamantium target at least 20000 from the origin is
        // expected to lie outside it, so the landing can only pass if clampToBounds moved it. The
        // finally block restores the size for other tests.
        MiteGameTests.add("runegate_world_border", 100, h -> {
            var level = h.getLevel();
            var border = level.getWorldBorder();
            double size = border.getSize();
            var player = MiteGameTests.levelPlayer(h);
            try {
                // An adamantium gate targets far outside this border; the landing is clamped inside it.
                border.setSize(2_000.0D);
                var transition = Runegate.teleport(level, player, new Runegate.Gate(0x1234, true));
                h.assertTrue(transition != null && border.isWithinBounds(BlockPos.containing(transition.position())), "runegate exit outside the border");
            } finally {
                border.setSize(size);
            }
            h.succeed();
        });

        MiteGameTests.add("runegate_safe_landing", 100, h -> {
            var level = h.getLevel();

            // A destination far from any loaded chunk.
            int far = 1_000_000 + 8;
            // far is 1,000,008, so its chunk coordinates are 62500 and (-far) >> 4 = -62501. Unary
            // minus binds before the shift. landing has to load this chunk itself.
            h.assertFalse(level.hasChunk(far >> 4, -far >> 4), "destination chunk not loaded");
            var land = Runegate.landing(level, far, -far);
            h.assertTrue(land.getY() > level.getMinY() + 3
                            && !level.getBlockState(land.below()).is(Blocks.BEDROCK)
                            && level.getBlockState(land).isAir()
                            && level.getBlockState(land.above()).isAir(),
                    "unloaded destination: " + land);

            // roof is the highest motion-blocking block. Turning it into bedrock makes safe reject
            // the surface, so landing builds its platform at roof + 1, and the bedrock is replaced
            // by cobblestone.
            var column = h.absolutePos(new BlockPos(3, 0, 3));
            int roof = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column.getX(), column.getZ()) - 1;
            level.setBlockAndUpdate(column.atY(roof), Blocks.BEDROCK.defaultBlockState());
            var under = Runegate.landing(level, column.getX(), column.getZ());
            h.assertValueEqual(under, column.atY(roof + 1), "landing on the bedrock surface");
            h.assertTrue(level.getBlockState(under.below()).is(Blocks.COBBLESTONE), "cobblestone platform over bedrock");
            h.succeed();
        });

        // Persistent leaves are placed on the surface found while ignoring leaves, so the
        // heightmap still returns top. The leaves have a collision shape, so safe fails there and
        // the platform turns them into air over cobblestone.
        MiteGameTests.add("runegate_landing_under_leaves", 20, h -> {
            var level = h.getLevel();
            var column = h.absolutePos(new BlockPos(3, 0, 3));
            int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column.getX(), column.getZ());
            level.setBlockAndUpdate(column.atY(top), Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true));
            var land = Runegate.landing(level, column.getX(), column.getZ());
            h.assertValueEqual(land, column.atY(top), "landing on the surface");
            h.assertTrue(level.getBlockState(land.below()).is(Blocks.COBBLESTONE)
                    && level.getBlockState(land).isAir(), "cobblestone platform");
            h.succeed();
        });

        // The roof block becomes water. This heightmap counts fluids, so top stays roof + 1, and
        // because the block below the surface holds a fluid, landing builds a platform that
        // replaces the water with cobblestone.
        MiteGameTests.add("runegate_landing_on_fluid", 20, h -> {
            var level = h.getLevel();
            var column = h.absolutePos(new BlockPos(3, 0, 3));
            int roof = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column.getX(), column.getZ()) - 1;
            for (int y = 1; y <= 3; y++) level.setBlock(column.atY(column.getY() + y), Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
            level.setBlock(column.atY(roof), Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
            var land = Runegate.landing(level, column.getX(), column.getZ());
            h.assertValueEqual(land, column.atY(roof + 1), "landing on the water surface");
            h.assertTrue(level.getBlockState(land.below()).is(Blocks.COBBLESTONE)
                    && level.getBlockState(land).isAir(), "cobblestone platform");
            h.succeed();
        });
    }
}
