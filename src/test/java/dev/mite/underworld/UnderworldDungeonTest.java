/*
 * Calls the Underworld dungeon feature's carveRoom and furnish directly on the level of a
 * game-test area, then checks an ancient metal arrow's saved damage and a longdead's ammunition.
 * carveRoom gets fixed-seed randoms so each run carves the same layout. The test first builds two
 * cases carveRoom must refuse (solid rock with no opening, then a hole in the shell), then one it
 * accepts. furnish is then checked on the carved room and on an origin with no spawner.
 */
package dev.mite.underworld;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.entity.mob.MobContent;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

/** J36: the Underworld dungeon carve and furnish on a stand-in level; the ancient metal arrow. */
class UnderworldDungeonTest {
    static void fill(ServerLevel level, BlockPos from, BlockPos to, Block block) {
        // Every position in the inclusive box is set, with the client-update flag only.
        for (BlockPos p : BlockPos.betweenClosed(from, to)) level.setBlock(p, block.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    @Test
    void dungeonRoomThroughTheHost() {
        Host.gameTest("underworld_dungeon_room");
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        // The room's origin, where the spawner ends up, is area block (16,10,16).
        BlockPos o = h.absolutePos(new BlockPos(16, 10, 16));
        // Solid rock all round with no opening within reach: refused, the rock untouched.
        fill(level, o.offset(-12, -1, -12), o.offset(12, 5, 12), Blocks.STONE);
        // A refused carve must leave the rock as it was, which the origin block check confirms.
        assertFalse(UnderworldDungeonFeature.carveRoom(level, RandomSource.create(3), o), "no opening");
        assertTrue(level.getBlockState(o).is(Blocks.STONE));
        // A hole in the shell: refused.
        level.setBlock(o.offset(3, 4, 3), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        level.setBlock(o.relative(Direction.EAST, 9), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        level.setBlock(o.relative(Direction.EAST, 9).above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        assertFalse(UnderworldDungeonFeature.carveRoom(level, RandomSource.create(3), o), "shell not solid");
        // Mended: carved, with a corridor east to the opening nine blocks out.
        level.setBlock(o.offset(3, 4, 3), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        assertTrue(UnderworldDungeonFeature.carveRoom(level, RandomSource.create(3), o));
        // A two-high corridor runs east from 3 to 8 blocks out, reaching the opening at 9.
        for (int d = 3; d < 9; d++) assertTrue(level.getBlockState(o.relative(Direction.EAST, d)).isAir() && level.getBlockState(o.relative(Direction.EAST, d).above()).isAir(), "corridor at " + d);
        assertTrue(level.getBlockState(o.relative(Direction.EAST, 2).above()).isAir() && level.getBlockState(o.offset(2, 0, 1)).is(Blocks.CHEST));

        // Furnish sets only the chests on the floor of the footprint.
        level.setBlock(o.offset(5, 0, 0), Blocks.CHEST.defaultBlockState(), Block.UPDATE_CLIENTS);
        UnderworldDungeonFeature.furnish(level, RandomSource.create(5), o);
        assertEquals(UnderworldContent.DUNGEON_CHEST, ((ChestBlockEntity) level.getBlockEntity(o.offset(2, 0, 1))).getLootTable());
        assertNull(((ChestBlockEntity) level.getBlockEntity(o.offset(5, 0, 0))).getLootTable(), "chest outside the room");
        // The spawner at the origin must show a longdead or a longdead guardian.
        var mob = ((SpawnerBlockEntity) level.getBlockEntity(o)).getSpawner().getOrCreateDisplayEntity(level, o);
        assertTrue(mob.getType() == MobContent.LONGDEAD.get() || mob.getType() == MobContent.LONGDEAD_GUARDIAN.get());
        // No spawner at the origin: the chests are still furnished.
        BlockPos bare = o.offset(40, 0, 0);
        level.setBlock(bare, Blocks.CHEST.defaultBlockState(), Block.UPDATE_CLIENTS);
        UnderworldDungeonFeature.furnish(level, RandomSource.create(5), bare);
        assertEquals(UnderworldContent.DUNGEON_CHEST, ((ChestBlockEntity) level.getBlockEntity(bare)).getLootTable());
    }

    /** The arrow's base damage, as it saves it. */
    static double damage(net.minecraft.world.entity.Entity arrow) {
        // The arrow is saved to a tag, and the saved "damage" is read back. A missing key gives
        // -1, which would fail the checks below.
        var out = net.minecraft.world.level.storage.TagValueOutput.createWithoutContext(net.minecraft.util.ProblemReporter.DISCARDING);
        arrow.saveWithoutId(out);
        return out.buildResult().getDoubleOr("damage", -1);
    }

    @Test
    void ancientMetalArrowDamage() {
        GameTestHelper h = Host.area();
        var skeleton = h.spawn(EntityTypes.SKELETON, 2, 1, 2);
        var ancient = UnderworldContent.ANCIENT_METAL_ARROW.get()
                .createArrow(h.getLevel(), new ItemStack(UnderworldContent.ANCIENT_METAL_ARROW.get()), skeleton, new ItemStack(Items.BOW));
        var plain = ((net.minecraft.world.item.ArrowItem) Items.ARROW)
                .createArrow(h.getLevel(), new ItemStack(Items.ARROW), skeleton, new ItemStack(Items.BOW));
        // The ancient metal arrow saves a base damage of 2.5, more than a plain arrow.
        assertEquals(2.5, damage(ancient), 1e-9);
        assertTrue(damage(plain) < damage(ancient));
        assertSame(skeleton, ancient.getOwner());
        // A naturally spawned longdead draws ancient metal arrows as the projectile for its
        // main-hand item.
        var longdead = MobContent.LONGDEAD.get().spawn(h.getLevel(), h.absolutePos(new BlockPos(4, 1, 4)),
                net.minecraft.world.entity.EntitySpawnReason.NATURAL);
        assertTrue(longdead.getProjectile(longdead.getMainHandItem()).is(UnderworldContent.ANCIENT_METAL_ARROW.get()), "longdead arrows");
    }
}
