package dev.mite.dimension;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

/**
 * Where a portal takes you, chosen by the block under it. A portal standing partly on bedrock
 * or mantle counts as standing on it.
 */
public final class PortalRouting {
    /** Rows above the Underworld's bottom in which bedrock or mantle leads to the Nether. */
    static final int UNDERWORLD_BOTTOM_ROWS = 128;

    private PortalRouting() {}

    /**
     * Where a portal in {@code from} leads, given the block under it, that block's Y and the
     * level's minimum Y.
     */
    public static ResourceKey<Level> destination(ResourceKey<Level> from, BlockState under, int y, int minY) {
        // Mantle is treated exactly like bedrock for routing.
        boolean bedrock = under.is(Blocks.BEDROCK) || under.is(UnderworldContent.MANTLE.get());
        if (bedrock && from == Level.OVERWORLD) return UnderworldContent.LEVEL;
        // Bedrock or mantle in the Underworld's lower rows leads on to the Nether.
        if (bedrock && from == UnderworldContent.LEVEL && y < minY + UNDERWORLD_BOTTOM_ROWS) {
            return Level.NETHER;
        }
        // Everything else, including any Nether portal, leads to the Overworld.
        return Level.OVERWORLD;
    }

    /**
     * Reads the block two below the portal's lowest row, past the obsidian frame; any bedrock or
     * mantle column along that row wins over the starting column.
     */
    public static ResourceKey<Level> destination(ServerLevel level, BlockPos portal) {
        // Walk down to the portal's bottom row.
        BlockPos pos = portal;
        // The minimum-Y guard stops the walk at the world floor when a portal column reaches it.
        while (level.getBlockState(pos.below()).is(Blocks.NETHER_PORTAL) && pos.getY() > level.getMinY()) {
            pos = pos.below();
        }
        // Non-portal states, such as a starting position that is not a portal block, fall back to
        // the X axis.
        Direction.Axis axis = level.getBlockState(pos)
                .getOptionalValue(NetherPortalBlock.AXIS)
                .orElse(Direction.Axis.X);
        // Look along the bottom row both ways; any column over bedrock or mantle counts.
        BlockPos under = pos.below(2);
        for (int side : new int[] {1, -1}) {
            // Each direction begins at pos again, so pos is checked twice, which does no harm; the
            // scan stops at the first non-portal block.
            for (BlockPos p = pos; level.getBlockState(p).is(Blocks.NETHER_PORTAL); p = p.relative(axis, side)) {
                BlockState state = level.getBlockState(p.below(2));
                if (state.is(Blocks.BEDROCK) || state.is(UnderworldContent.MANTLE.get())) under = p.below(2);
            }
        }
        return destination(level.dimension(), level.getBlockState(under), under.getY(), level.getMinY());
    }

    /**
     * True only for Overworld portals routed back to the Overworld, which go to the world spawn
     * instead of a linked portal.
     */
    public static boolean toSpawn(ServerLevel level, BlockPos portal) {
        return level.dimension() == Level.OVERWORLD
                && destination(level, portal) == Level.OVERWORLD;
    }

    /** A transition to the Overworld's current respawn point. */
    public static TeleportTransition toOverworldSpawn(ServerLevel from, Entity entity) {
        ServerLevel overworld = from.getServer().overworld();
        LevelData.RespawnData spawn = overworld.getRespawnData();
        // Velocity is zero and no relative flags are set, so the entity arrives still at the
        // respawn yaw and pitch.
        return new TeleportTransition(
                overworld,
                Vec3.atBottomCenterOf(entity.adjustSpawnLocation(overworld, spawn.pos())),
                Vec3.ZERO, spawn.yaw(), spawn.pitch(),
                Set.of(),
                TeleportTransition.PLAY_PORTAL_SOUND);
    }
}
