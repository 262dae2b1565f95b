package dev.mite.dimension.runegate;

import dev.mite.config.MiteConfig;
import dev.mite.player.ProgressionService;
import dev.mite.progression.MiteTriggers;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.BlockUtil;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jspecify.annotations.Nullable;

/**
 * Runegate: a nether portal with a {@link RunestoneBlock} in each of its four frame corners.
 *
 * <p>Each corner rune adds four bits to the gate's code, and that code together with the world seed picks a
 * stable destination in the same level. A frame of adamantium runestones only sends the player between
 * {@link #ADAMANTIUM_MIN_DISTANCE} and {@link #ADAMANTIUM_FACTOR} times {@code runegate_mithril_range} from the
 * origin; any other runestone frame stays within {@code runegate_mithril_range}. Players must carry nothing,
 * and arriving clears their experience and grants the <i>runegate</i> advancement. Gates do not work in
 * dimensions with a ceiling.
 */
public final class Runegate {
    /** Adamantium destinations lie at least this far from the origin. */
    public static final int ADAMANTIUM_MIN_DISTANCE = 20_000;
    /** Adamantium's maximum distance is this multiple of {@code runegate_mithril_range}. */
    public static final int ADAMANTIUM_FACTOR = 8;

    private Runegate() {}

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("hardscrabble");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("hardscrabble");

    public static final DeferredBlock<RunestoneBlock> MITHRIL_RUNESTONE =
            runestone("mithril_runestone", false);
    public static final DeferredBlock<RunestoneBlock> ADAMANTIUM_RUNESTONE =
            runestone("adamantium_runestone", true);

    public static final List<DeferredBlock<RunestoneBlock>> RUNESTONES =
            List.of(MITHRIL_RUNESTONE, ADAMANTIUM_RUNESTONE);

    private static DeferredBlock<RunestoneBlock> runestone(String name, boolean adamantium) {
        var block = BLOCKS.registerBlock(name, (BlockBehaviour.Properties p) -> new RunestoneBlock(adamantium, p),
                p -> p
                        .mapColor(MapColor.COLOR_BLACK)
                        .requiresCorrectToolForDrops()
                        .strength(50.0F, 1200.0F)
                        .lightLevel(state -> 4));
        ITEMS.registerSimpleBlockItem(block);
        return block;
    }

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
    }

    public static void blockTags(Function<TagKey<Block>, TagAppender<Block>> tag) {
        for (var block : RUNESTONES) {
            tag.apply(BlockTags.MINEABLE_WITH_PICKAXE).add(block.unwrapKey().orElseThrow());
            tag.apply(BlockTags.NEEDS_DIAMOND_TOOL).add(block.unwrapKey().orElseThrow());
        }
    }

    /** The portal under inspection: its packed corner runes and whether every frame corner is adamantium. */
    public record Gate(int runes, boolean adamantium) {}

    /** The frame of the nether portal block at {@code portal}, if it stands in a valid rune-stoned frame. */
    public static Optional<Gate> find(Level level, BlockPos portal) {
        var state = level.getBlockState(portal);
        if (!state.is(Blocks.NETHER_PORTAL)) return Optional.empty();
        var axis = state.getValue(NetherPortalBlock.AXIS);
        // The scan grows at most 21 blocks along the portal axis and 21 up, and only over blocks
        // equal to this exact portal state, so a different axis ends the rectangle.
        var rect = BlockUtil.getLargestRectangleAround(portal, axis, 21, Direction.Axis.Y, 21,
                p -> level.getBlockState(p) == state);
        var right = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
        // Corners sit one block diagonally outside the portal interior: one step left of the min
        // corner and one below, and one step past the width on the right.
        var bottomLeft = rect.minCorner.relative(right, -1).below();
        var bottomRight = rect.minCorner.relative(right, rect.axis1Size).below();
        // Height plus one reaches the top frame row from a bottom corner.
        int up = rect.axis2Size + 1;

        int runes = 0;
        boolean adamantium = true;
        // Order sets the bit position: bottom-left is bits 0-3, bottom-right 4-7, top-left 8-11,
        // top-right 12-15; a rune of 5 top-right gives 5 << 12.
        var corners = List.of(bottomLeft, bottomRight, bottomLeft.above(up), bottomRight.above(up));
        for (int i = 0; i < 4; i++) {
            var corner = level.getBlockState(corners.get(i));
            // All four corners must be runestones; any other block means no gate.
            if (!(corner.getBlock() instanceof RunestoneBlock stone)) return Optional.empty();
            runes |= corner.getValue(RunestoneBlock.RUNE) << (4 * i);
            // One mithril corner makes the whole gate mithril.
            adamantium &= stone.adamantium;
        }
        return Optional.of(new Gate(runes, adamantium));
    }

    /** The stable destination for a rune combination in a world with this seed. */
    public static BlockPos destination(long seed, Gate gate, int mithrilRange) {
        // The large odd multiplier spreads neighbouring rune codes far apart in the seed, and the
        // adamantium flag changes the seed, so the same runes lead elsewhere per metal.
        long mixed = seed ^ (gate.runes() * -7046029254386353131L) ^ (gate.adamantium() ? 0xADA0L : 0L);
        var random = RandomSource.create(mixed);
        double min = gate.adamantium() ? ADAMANTIUM_MIN_DISTANCE : 0.0D;
        // Max never drops below min, so a small range still gives a valid ring; with range 5000
        // adamantium spans 20000 to 40000.
        double max = gate.adamantium() ? Math.max((double) mithrilRange * ADAMANTIUM_FACTOR, min) : mithrilRange;
        // Uniform over area, so destinations do not cluster near the center.
        double distance = Math.sqrt(min * min + random.nextDouble() * (max * max - min * min));
        double angle = random.nextDouble() * Math.PI * 2.0D;
        // Y is a placeholder; the caller picks the height through landing.
        return BlockPos.containing(Math.cos(angle) * distance, 0.0D, Math.sin(angle) * distance);
    }

    static int range() {
        return MiteConfig.intOrDefault(MiteConfig.RUNEGATE_MITHRIL_RANGE);
    }

    /** The runegate at this portal, or null in a dimension with a ceiling or outside a runestone frame. */
    public static @Nullable Gate at(ServerLevel level, BlockPos portal) {
        // Dimensions with a ceiling never yield a gate, even with a valid frame.
        return level.dimensionType().hasCeiling() ? null : find(level, portal).orElse(null);
    }

    /** The transition for a player carrying nothing; null for anyone else. */
    public static @Nullable TeleportTransition teleport(ServerLevel level, Entity entity, Gate gate) {
        if (!(entity instanceof ServerPlayer player)) return null;
        // Any item blocks travel; the player only gets an overlay message.
        if (!player.getInventory().isEmpty()) {
            player.sendOverlayMessage(Component.translatable("hardscrabble.runegate.carrying"));
            return null;
        }
        // The target is clamped to the world border before the landing is searched, so the landing
        // column always lies inside it.
        var target = level.getWorldBorder().clampToBounds(destination(level.getSeed(), gate, range()));
        BlockPos destination = landing(level, target.getX(), target.getZ());
        return new TeleportTransition(level, Vec3.atBottomCenterOf(destination), Vec3.ZERO,
                player.getYRot(), player.getXRot(), Set.of(),
                // On arrival: lose the experience and earn the runegate advancement.
                TeleportTransition.PLAY_PORTAL_SOUND.then(postTeleport -> {
                    amnesia(player);
                    MiteTriggers.EVENT.get().trigger(player, "runegate");
                }));
    }

    /**
     * A place to stand in the given column. With a ceiling, the highest safe spot below the logical height;
     * otherwise the surface ignoring leaves. Where no safe dry spot exists, a cobblestone platform is built.
     */
    public static BlockPos landing(ServerLevel level, int x, int z) {
        // Loading the chunk first makes the block and heightmap reads below see generated terrain
        // rather than an empty chunk.
        level.getChunk(x >> 4, z >> 4); // load the destination chunk
        // The fallback Y is sea level kept at least one above the bottom and three below the top,
        // so the 5x3x5 platform fits in the world.
        var emergency = new BlockPos(x, Math.clamp(level.getSeaLevel(), level.getMinY() + 1, level.getMaxY() - 3), z);
        if (level.dimensionType().hasCeiling()) {
            // Search down from the top of the logical height.
            var p = new BlockPos.MutableBlockPos(x, level.getMinY() + level.getLogicalHeight() - 2, z);
            while (p.getY() > level.getMinY()) {
                if (safe(level, p)) return p.immutable();
                p.move(Direction.DOWN);
            }
            return platform(level, emergency);
        }
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // A heightmap at the world bottom means the column is empty all the way down.
        if (top <= level.getMinY()) return platform(level, emergency); // an open void has no local surface
        var surface = new BlockPos(x, top, z);
        // Dry surfaces only; fluids get a platform.
        return level.getFluidState(surface.below()).isEmpty() && safe(level, surface) ? surface : platform(level, surface);
    }

    private static boolean safe(ServerLevel level, BlockPos feet) {
        var floor = feet.below();
        // Feet and head must both be passable and dry, and the floor must hold a standing player
        // on its top face.
        return free(level, feet) && free(level, feet.above())
                // Bedrock is not a landing.
                && !level.getBlockState(floor).is(Blocks.BEDROCK)
                && level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP);
    }

    /** The fail-safe landing: a clear 5x3x5 room on a cobblestone floor. */
    private static BlockPos platform(ServerLevel level, BlockPos feet) {
        // The floor is the 5x5 layer below the feet; the three layers from the feet up are cleared
        // to air, overwriting whatever stood there.
        for (var p : BlockPos.betweenClosed(feet.offset(-2, -1, -2), feet.offset(2, 2, 2))) {
            level.setBlock(p, p.getY() < feet.getY() ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        return feet;
    }

    private static boolean free(ServerLevel level, BlockPos pos) {
        var state = level.getBlockState(pos);
        return state.getCollisionShape(level, pos).isEmpty() && state.getFluidState().isEmpty();
    }

    static void amnesia(ServerPlayer player) {
        // Positive experience drops to zero; a negative value is kept.
        ProgressionService.setXp(player, Math.min(0, ProgressionService.xp(player)));
    }
}
