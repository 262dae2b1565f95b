/*
 * Checks worldgen content against the live server from Host: ore hardness and tool needs, the
 * storage blocks and their metal lookup, vein sizes from Formulas.depthScaledVeinSize at and past
 * the ends of its height range, and dirt that loses its support turning into a falling block. The
 * dirt test builds in a GameTestHelper area and reads results straight from its ServerLevel, with
 * absolutePos mapping area coordinates to world ones.
 */
package dev.mite.worldgen;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** J37: ore and storage blocks, depth-scaled veins, dirt gravity. */
class WorldgenTest {
    @Test
    void oresAndVeinsThroughTheHost() {
        Host.gameTest("worldgen_ore_statistics");
        Host.gameTest("worldgen_placed_features");
        ServerLevel level = Host.level();
        for (var ore : WorldgenContent.ORES) {
            float stone = ore.stone().get().defaultBlockState().getDestroySpeed(level, BlockPos.ZERO);
            assertEquals(ore.hardness(), stone, 1e-6, ore.metal().id());
            // Deepslate ore must be exactly 1.25 times as hard as the stone ore; a hardness of 3
            // would give 3.75.
            assertEquals(ore.hardness() * 1.25f, ore.deepslate().get().defaultBlockState().getDestroySpeed(level, BlockPos.ZERO), 1e-6);
            assertTrue(ore.stone().get().defaultBlockState().requiresCorrectToolForDrops());
        }
        assertEquals(4, WorldgenContent.STORAGE.size());
        for (var s : WorldgenContent.STORAGE) {
            assertSame(s.block(), WorldgenContent.storageBlock(s.metal()));
            assertEquals(s.metal().toolHarvestLevel(), s.level());
            assertEquals(5f, s.block().get().defaultBlockState().getDestroySpeed(level, BlockPos.ZERO), 1e-6);
        }
        assertThrows(java.util.NoSuchElementException.class, () -> WorldgenContent.storageBlock(Material.COPPER), "no copper block");

        // For a base of 8 over -64..64 the expected sizes fix the factor at 1.5 at the bottom, 1
        // at y=0 and 0.5 at the top, and a y beyond either end is treated as that end.
        assertEquals(12, Formulas.depthScaledVeinSize(8, -64, -64, 64), "deepest: 1.5x");
        assertEquals(8, Formulas.depthScaledVeinSize(8, 0, -64, 64));
        assertEquals(4, Formulas.depthScaledVeinSize(8, 64, -64, 64), "top: half");
        assertEquals(4, Formulas.depthScaledVeinSize(8, 300, -64, 64), "clamped above");
        assertEquals(12, Formulas.depthScaledVeinSize(8, -200, -64, 64), "clamped below");
        assertEquals(12, Formulas.depthScaledVeinSize(8, 10, 64, 64), "degenerate range");
        // Half of a base of 1 is 0.5 at the top; the expected 1 means the size is kept at 1 or
        // more.
        assertEquals(1, Formulas.depthScaledVeinSize(1, 64, -64, 64), "at least 1");
    }

    @Test
    void dirtFallsOnANeighbourChange() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        for (int x : new int[]{1, 3, 5}) h.setBlock(x, 1, x, Blocks.STONE);
        h.setBlock(1, 2, 1, Blocks.DIRT);
        h.setBlock(3, 2, 3, Blocks.DIRT);
        h.setBlock(5, 2, 5, Blocks.COBBLESTONE); // not gravity-affected
        h.setBlock(1, 1, 1, Blocks.AIR);         // dug out from under the dirt
        h.setBlock(3, 1, 3, Blocks.COBBLESTONE); // still supported
        h.setBlock(5, 1, 5, Blocks.AIR);
        // No ticks pass between the setBlock calls and this check, so the dirt must already have
        // left its cell when its support became air.
        assertTrue(level.getBlockState(h.absolutePos(new BlockPos(1, 2, 1))).isAir(), "unsupported dirt falls");
        BlockPos fell = h.absolutePos(new BlockPos(1, 2, 1));
        // Looks for falling blocks in the old dirt cell grown by one block each way; exactly one,
        // carrying dirt, must be there.
        var falling = level.getEntitiesOfClass(FallingBlockEntity.class, new AABB(fell).inflate(1), e -> true);
        assertEquals(1, falling.size());
        assertTrue(falling.get(0).getBlockState().is(Blocks.DIRT));
        assertTrue(level.getBlockState(h.absolutePos(new BlockPos(3, 2, 3))).is(Blocks.DIRT), "supported dirt stays");
        assertTrue(level.getBlockState(h.absolutePos(new BlockPos(5, 2, 5))).is(Blocks.COBBLESTONE), "cobblestone stays");
    }
}
