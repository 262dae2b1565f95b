package dev.mite.underworld;

import com.mojang.serialization.MapCodec;

import dev.mite.entity.mob.MobContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.MonsterRoomFeature;

/**
 * the underworld dungeon: vanilla's monster room where it fits, otherwise, now and then,
 * a carved 7x7 cobblestone hall with a corridor to the nearest opening. either way the
 * chests get the underworld loot and the spawner spawns longdead.
 */
public record UnderworldDungeonFeature() implements Feature {

    public static final MapCodec<UnderworldDungeonFeature> CODEC =
            MapCodec.unit(UnderworldDungeonFeature::new);

    /** one carved-room attempt in this many when the vanilla room doesn't fit. */
    static final int FALLBACK_ODDS = 25;

    /**
     * Not read by the shown code; the corridor search range is written out in carveRoom instead.
     */
    static final int TUNNEL = 8;

    /**
     * cut a 7x7 hall into solid ground, with a corridor to the nearest open space within
     * reach. declines if any block of the shell isn't solid or may not be replaced, or if
     * no opening is found.
     */
    static boolean carveRoom(WorldGenLevel level, RandomSource random, BlockPos o) {
        // The shell spans 7x6x7: x and z from -3 to 3, y from -1 (floor) to +4 (ceiling), so the
        // interior is 5x4x5 of air.
        for (BlockPos p : BlockPos.betweenClosed(o.offset(-3, -1, -3), o.offset(3, 4, 3))) {
            BlockState s = level.getBlockState(p);
            if (!s.isSolid() || s.is(BlockTags.FEATURES_CANNOT_REPLACE)) return false;
        }

        // the corridor: starting from a random side, look outward for a two-high opening,
        // giving up on a side at the first block that may not be replaced
        Direction tunnel = null;
        int reach = 0;
        // A random first side keeps halls from always opening the same way; the loop then tries
        // the remaining three in turn.
        int start = random.nextInt(4);
        for (int i = 0; i < 4 && tunnel == null; i++) {
            Direction d = Direction.from2DDataValue(start + i);
            // Distance 4 is the first block past the wall at 3; 11 caps the corridor at 8 blocks.
            for (int dist = 4; dist <= 11; dist++) {
                BlockPos p = o.relative(d, dist);
                if (level.isEmptyBlock(p) && level.isEmptyBlock(p.above())) {
                    tunnel = d;
                    reach = dist;
                    break;
                }
                // A side is abandoned at the first unreplaceable block, since the corridor would
                // have to cut through it.
                if (level.getBlockState(p).is(BlockTags.FEATURES_CANNOT_REPLACE)
                        || level.getBlockState(p.above()).is(BlockTags.FEATURES_CANNOT_REPLACE)) break;
            }
        }
        if (tunnel == null) return false;

        // hollow it out: floor, ceiling and walls of cobblestone, one in four mossy
        for (BlockPos p : BlockPos.betweenClosed(o.offset(-3, -1, -3), o.offset(3, 4, 3))) {
            // Any block on the outer x or z ring, or on the floor or ceiling layer, is a wall; the
            // rest becomes air.
            boolean wall = Math.abs(p.getX() - o.getX()) == 3 || Math.abs(p.getZ() - o.getZ()) == 3
                    || p.getY() == o.getY() - 1 || p.getY() == o.getY() + 4;
            // A fresh roll per block, so about one in four shell blocks is mossy, even for blocks
            // that end up as air.
            BlockState stone = random.nextInt(4) == 0 ? Blocks.MOSSY_COBBLESTONE.defaultBlockState()
                    : Blocks.COBBLESTONE.defaultBlockState();
            BlockState s = !wall ? Blocks.AIR.defaultBlockState() : stone;
            level.setBlock(p, s, Block.UPDATE_CLIENTS);
        }

        // the corridor, two high, from the hall's wall out to the opening
        for (int d = 3; d < reach; d++) {
            level.setBlock(o.relative(tunnel, d), Blocks.CAVE_AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            level.setBlock(o.relative(tunnel, d).above(), Blocks.CAVE_AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }

        // The spawner sits at the origin, which furnish relies on to find its block entity.
        level.setBlock(o, Blocks.SPAWNER.defaultBlockState(), Block.UPDATE_CLIENTS);
        // one chest always, a second one half the time
        level.setBlock(o.offset(2, 0, 1), Blocks.CHEST.defaultBlockState(), Block.UPDATE_CLIENTS);
        if (random.nextBoolean()) {
            level.setBlock(o.offset(-2, 0, -1), Blocks.CHEST.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        return true;
    }

    @Override
    public MapCodec<UnderworldDungeonFeature> codec() { return CODEC; }

    /**
     * Either room ends up furnished; with the vanilla room failing, only one origin in
     * FALLBACK_ODDS even tries the carved hall.
     */
    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // vanilla's monster room first; if it doesn't fit, occasionally carve our own
        if (!new MonsterRoomFeature().place(level, generator, random, origin)
                && (random.nextInt(FALLBACK_ODDS) != 0 || !carveRoom(level, random, origin))) {
            return false;
        }
        // Runs after either room is placed, overriding its chest loot and spawner mob with the
        // underworld ones.
        furnish(level, random, origin);
        return true;
    }

    /**
     * True where a spawner already stands or the block may be replaced by features.
     */
    public static boolean spawnerFits(WorldGenLevel level, BlockPos origin) {
        BlockState state = level.getBlockState(origin);
        return state.is(Blocks.SPAWNER) || !state.is(BlockTags.FEATURES_CANNOT_REPLACE);
    }

    /**
     * give every chest on the room's floor the underworld loot table and set the spawner
     * to longdead, one in four a longdead guardian.
     */
    static void furnish(WorldGenLevel level, RandomSource random, BlockPos o) {
        // Only the floor layer within the 7x7 footprint is scanned, so chests elsewhere keep their
        // loot.
        for (BlockPos p : BlockPos.betweenClosed(o.offset(-3, 0, -3), o.offset(3, 0, 3))) {
            if (level.getBlockState(p).is(Blocks.CHEST)) {
                RandomizableContainer.setBlockEntityLootTable(
                        level, random, p, UnderworldContent.DUNGEON_CHEST);
            }
        }
        // Skipped when no spawner block entity is at the origin.
        if (level.getBlockEntity(o) instanceof SpawnerBlockEntity spawner) {
            spawner.setEntityId(random.nextInt(4) == 0 ? MobContent.LONGDEAD_GUARDIAN.get() : MobContent.LONGDEAD.get(), random);
        }
    }
}
