/*
 * Exercises runegates on the test server. The gate helper builds a frame with runestone corners;
 * the tests then check rune cycling on a runestone, gate detection and its code through
 * Runegate.at, and the rule against gates under a ceiling. Through the portal block they check the
 * destination rules: non-players, carried items, the world-border clamp, chunk loading and the
 * experience cleared on arrival. The shared player's inventory and experience are restored in a
 * finally block.
 */
package dev.mite.dimension.runegate;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.player.ProgressionService;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J35: runestones, gate detection and code, destination, teleport rules. */
class RunegateTest {
    /** A 4x5 frame in the z=3 plane with a 2x3 portal; runestones in the corners, the top-right one on {@code rune}. */
    static BlockPos gate(GameTestHelper h, Block corners, int rune) {
        // x runs 1..4 and y runs 0..4, giving a frame 4 wide and 5 tall.
        for (int x = 1; x <= 4; x++) for (int y = 0; y <= 4; y++) {
            boolean corner = (x == 1 || x == 4) && (y == 0 || y == 4);
            // The inside is x 2..3 and y 1..3, a 2×3 portal.
            boolean inside = x > 1 && x < 4 && y > 0 && y < 4;
            // Only the top-right corner (4,4) carries `rune`; the other three corners sit on rune
            // 0.
            var state = corner ? corners.defaultBlockState().setValue(RunestoneBlock.RUNE, x == 4 && y == 4 ? rune : 0)
                    : inside ? Blocks.NETHER_PORTAL.defaultBlockState() : Blocks.OBSIDIAN.defaultBlockState();
            // The flags leave out neighbour updates, so portal blocks placed before the frame is
            // complete are not shape-checked while it is built.
            h.getLevel().setBlock(h.absolutePos(new BlockPos(x, y, 3)), state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
        // The returned position is an absolute one inside the portal.
        return h.absolutePos(new BlockPos(2, 2, 3));
    }

    @Test
    void runegatesThroughTheHost() {
        Host.gameTest("runestone_shows_rune");
        Host.gameTest("runegate_routing");
        Host.gameTest("config_runegate_mithril_range");
        Host.gameTest("runegate_world_border");
        Host.gameTest("runegate_safe_landing");
        Host.gameTest("runegate_landing_under_leaves");
        // A runestone on rune 15 wraps to 0.
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        BlockPos pos = h.absolutePos(new BlockPos(2, 1, 2));
        // Using a runestone that shows rune 15 once must wrap it to 0.
        level.setBlockAndUpdate(pos, Runegate.ADAMANTIUM_RUNESTONE.get().defaultBlockState().setValue(RunestoneBlock.RUNE, 15));
        level.getBlockState(pos).useWithoutItem(level, h.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL),
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        assertEquals(0, level.getBlockState(pos).getValue(RunestoneBlock.RUNE));
    }

    @Test
    void teleportRules() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        BlockPos portal = gate(h, Runegate.ADAMANTIUM_RUNESTONE.get(), 9);
        Runegate.Gate gate = Runegate.at(level, portal);
        // Only the top-right rune is set, so the code is 9 << 12 = 36864.
        assertEquals(new Runegate.Gate(9 << 12, true), gate);
        assertNull(Runegate.at(level, h.absolutePos(new BlockPos(1, 1, 3))), "the frame is no portal");
        var nether = Host.server().getLevel(Level.NETHER);
        assertTrue(nether.dimensionType().hasCeiling());
        // A helper placed in the Nether at (0,10,0) builds the same frame under its ceiling.
        GameTestHelper hn = new GameTestHelper(new net.minecraft.gametest.framework.GameTestInfo(nether, new BlockPos(0, 10, 0)));
        assertNull(Runegate.at(nether, gate(hn, Runegate.ADAMANTIUM_RUNESTONE.get(), 9)), "no runegates under a ceiling");

        // Through the portal block's destination, which the portal mixin routes through the gate.
        var block = (net.minecraft.world.level.block.NetherPortalBlock) level.getBlockState(portal).getBlock();
        // A pig gets no destination from the portal.
        assertNull(block.getPortalDestination(level, h.spawn(net.minecraft.world.entity.EntityTypes.PIG, 6, 1, 6), portal), "only players");
        ServerPlayer player = Host.player();
        // The shared player's experience is saved here and restored in the finally block.
        int xp = ProgressionService.xp(player);
        try {
            // Holding even one dirt block is enough to refuse the trip.
            player.getInventory().add(new ItemStack(Items.DIRT));
            assertNull(block.getPortalDestination(level, player, portal), "carrying an item");
            player.getInventory().clearContent();
            // With an empty inventory and 100 experience the trip goes ahead.
            ProgressionService.setXp(player, 100);
            // The expected landing is the seeded destination for this gate and range, clamped into
            // the world border.
            var expected = level.getWorldBorder().clampToBounds(Runegate.destination(level.getSeed(), gate, Runegate.range()));
            assertFalse(level.hasChunk(expected.getX() >> 4, expected.getZ() >> 4), "far destination not loaded yet");
            var t = block.getPortalDestination(level, player, portal);
            assertSame(level, t.newLevel());
            // Only the block column is compared, by flooring the landing's x and z.
            assertEquals(expected.getX(), Math.floor(t.position().x));
            assertEquals(expected.getZ(), Math.floor(t.position().z));
            assertTrue(level.hasChunk(expected.getX() >> 4, expected.getZ() >> 4), "the landing loads its chunk");
            // Running the arrival callback sets the player's experience to 0.
            t.postTeleportTransition().onTransition(player);
            assertEquals(0, ProgressionService.xp(player), "arrival clears experience");
        } finally {
            player.getInventory().clearContent();
            ProgressionService.setXp(player, xp);
        }
    }
}
