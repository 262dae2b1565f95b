package dev.mite.farming;

import dev.mite.config.MiteConfig;
import dev.mite.equipment.EquipmentContent;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * The soil under the crops: harvests deplete farmland until it is manured, slimes blight and
 * magma cubes burn the plants they stand in, snow kills ripe crops and stems in the open, worms
 * compost what lies beside them in a container, manured farmland in the dark sprouts mushrooms,
 * cocoa grows only near the top of a tree, and a reloaded chunk's crops catch up the time it was
 * unloaded.
 */
public final class SoilRules {
    /** Chunks around each player that the soil pass visits. */
    static final int SOIL_CHUNKS = 2;
    /** One worm in this many gets a bite per soil pass. */
    static final int WORM_ODDS = 8;
    /** One manured plot in this many sprouts per soil pass. */
    static final int SPROUT_ODDS = 4;
    /** Cocoa grows only on the top logs under the leaves. */
    static final int COCOA_TOP_LOGS = 3;
    /** Chunk fast-forward never catches up more than this. */
    static final long MAX_FAST_FORWARD = 768_000L;
    /** Random ticks of a chunk section per tick and block, at random tick speed 1. */
    static final double RANDOM_TICK_SHARE = 1.0 / 4096.0;
    /** A crop grows on one random tick in this many. */
    static final double CROP_GROWTH = 1.0 / 9.0;
    /** Crops grow only by day, half the time. */
    static final double DAYLIGHT_SHARE = 0.5;

    private SoilRules() {}

    // ── depletion ──────────────────────────────────────────────────────────────────────────────────

    /** Depleted farmland grows nothing until it is manured. */
    public static boolean isDepleted(Level level, BlockPos farmland) {
        // The DEPLETED marks are checked first; a plot with no mark is never depleted.
        if (!FarmingRules.set(level, farmland, FarmingContent.DEPLETED).contains(farmland.asLong())) return false;
        // a mark on a block that is no longer farmland is stale and gets dropped
        if (!level.getBlockState(farmland).is(Blocks.FARMLAND)) {
            FarmingRules.mark(level, farmland, FarmingContent.DEPLETED, false);
            return false;
        }
        // Manure overrides a depletion mark without clearing it.
        return !FarmingRules.isManured(level, farmland);
    }

    // A ripe harvest eats the manure if there is some, and depletes the plot otherwise.
    static void harvest(Level level, BlockPos crop, BlockState state) {
        BlockPos farmland = crop.below();
        // Only a max-age crop on farmland counts; breaking a young crop, or a crop on another
        // block, changes nothing.
        if (!(state.getBlock() instanceof CropBlock block) || !block.isMaxAge(state)
                || !level.getBlockState(farmland).is(Blocks.FARMLAND)) return;
        if (FarmingRules.isManured(level, farmland)) {
            // One ripe harvest uses up the manure and leaves the plot fertile, not depleted.
            FarmingRules.mark(level, farmland, FarmingContent.MANURED, false);
            FarmingRules.mark(level, farmland, FarmingContent.DEPLETED, false);
        } else {
            FarmingRules.mark(level, farmland, FarmingContent.DEPLETED, true);
        }
    }

    // ── slimes and magma cubes ─────────────────────────────────────────────────────────────────────

    /** Magma cubes burn the plants they stand in; slimes only blight crops. */
    public static boolean destroysPlants(Entity entity) {
        // MagmaCube extends Slime, so anything that checks for slimes catches magma cubes too.
        return entity instanceof MagmaCube;
    }

    static void trample(ServerLevel level, Entity cube) {
        BlockPos pos = cube.blockPosition();
        BlockState state = level.getBlockState(pos);
        // This test must come first; otherwise a magma cube would fall into the slime branch and
        // only blight.
        if (destroysPlants(cube)) {
            // Burning respects the griefing rules for this entity; slime blight does not check
            // them.
            if (state.getBlock() instanceof VegetationBlock && EventHooks.canEntityGrief(level, cube)) {
                level.destroyBlock(pos, false, cube);
            }
        } else if (cube instanceof Slime && state.getBlock() instanceof CropBlock) {
            FarmingRules.infect(level, pos);
        }
    }

    // ── snow ───────────────────────────────────────────────────────────────────────────────────────

    /** Whether snow is falling on this position: snowy weather and open sky. */
    public static boolean snowedOn(Level level, BlockPos pos) {
        // isRaining covers snow too. The biome's precipitation at this height decides whether it
        // falls as snow.
        return level.isRaining() && level.canSeeSky(pos)
                && level.getBiome(pos).value().getPrecipitationAt(pos, level.getSeaLevel()) == Biome.Precipitation.SNOW;
    }

    /** A precipitation tick at this position: snow kills what it falls on. Whether it killed. */
    public static boolean snowfall(ServerLevel level, BlockPos pos) {
        return snowedOn(level, pos) && snowKills(level, pos);
    }

    /**
     * Snow kills a ripe or blighted crop and any stem: the block becomes air and its blight mark
     * goes with it. Whether it killed.
     */
    public static boolean snowKills(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // A stem dies at any age. A crop dies only when ripe or blighted.
        boolean dies = state.getBlock() instanceof StemBlock
                || state.getBlock() instanceof CropBlock crop && (crop.isMaxAge(state) || FarmingRules.isBlighted(level, pos));
        if (!dies) return false;
        // The blight mark is cleared first so it does not linger on the air left behind.
        FarmingRules.heal(level, pos);
        // removeBlock drops nothing; the dead plant is simply gone.
        level.removeBlock(pos, false);
        return true;
    }

    // ── worm compost ───────────────────────────────────────────────────────────────────────────────

    /** Food and seeds compost; worms, raw or cooked, do not eat their own kind. */
    public static boolean compostable(ItemStack stack) {
        return (stack.has(DataComponents.FOOD) || stack.is(Tags.Items.SEEDS))
                && !stack.is(EquipmentContent.WORM.get()) && !stack.is(EquipmentContent.COOKED_WORM.get());
    }

    /** Each worm in the container may eat one compostable item; the worms are not used up. */
    public static void compost(Container container, RandomSource random) {
        // Worms are counted across all slots. With 6 worms there are 6 bites at 1 in 8 each, about
        // 0.75 items eaten per pass.
        int worms = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).is(EquipmentContent.WORM.get())) worms += container.getItem(i).getCount();
        }
        for (int bite = 0; bite < worms; bite++) {
            if (random.nextInt(WORM_ODDS) != 0) continue;
            // Each bite takes one item from the first compostable slot, in slot order.
            for (int i = 0; i < container.getContainerSize(); i++) {
                if (compostable(container.getItem(i))) {
                    container.removeItem(i, 1);
                    break;
                }
            }
        }
    }

    // ── mushrooms ──────────────────────────────────────────────────────────────────────────────────

    /** Manured, moist farmland in the dark may grow a brown mushroom on top. Whether it did. */
    public static boolean sprout(Level level, BlockPos farmland) {
        BlockState soil = level.getBlockState(farmland);
        BlockPos above = farmland.above();
        // Dry farmland never sprouts, and neither does farmland with open sky above the plot. The
        // roll comes last, so the random source is drawn only for plots that could sprout.
        if (!soil.is(Blocks.FARMLAND) || soil.getValue(FarmlandBlock.MOISTURE) == 0
                || !FarmingRules.isManured(level, farmland) || !level.getBlockState(above).isAir()
                || level.canSeeSky(above) || level.getRandom().nextInt(SPROUT_ODDS) != 0) return false;
        return level.setBlockAndUpdate(above, Blocks.BROWN_MUSHROOM.defaultBlockState());
    }

    // ── cocoa ──────────────────────────────────────────────────────────────────────────────────────

    /** Cocoa grows only on the top three jungle logs, right under natural leaves. */
    public static boolean cocoaAllowed(Level level, BlockPos log) {
        // Walks up the trunk from the log the cocoa hangs on. Leaves must sit directly on that log
        // or on one of the next two logs, with no gap.
        BlockPos.MutableBlockPos p = log.mutable();
        for (int i = 0; i < COCOA_TOP_LOGS; i++) {
            if (!level.getBlockState(p).is(BlockTags.JUNGLE_LOGS)) return false;
            BlockState above = level.getBlockState(p.move(Direction.UP));
            // Player-placed leaves are persistent and don't count.
            if (above.getBlock() instanceof LeavesBlock) return !above.getValue(LeavesBlock.PERSISTENT);
        }
        return false;
    }

    // ── chunk fast-forward ─────────────────────────────────────────────────────────────────────────

    /** Off while the config is not loaded. */
    public static boolean fastForwardEnabled() {
        // The spec is checked first, so the value is never read before the config has loaded.
        return MiteConfig.SPEC.isLoaded() && MiteConfig.CHUNK_FAST_FORWARD.getAsBoolean();
    }

    /**
     * Lets a crop catch up {@code ticks} unloaded ticks, deterministically: it grows the expected
     * number of steps for the random tick speed, by day, under open sky, with the isolation
     * penalty and the manure bonus. A blighted crop never grows, and withers to its dead variant
     * if the span holds one withering roll.
     */
    public static void fastForward(ServerLevel level, BlockPos pos, long ticks) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof CropBlock crop) || ticks <= 0) return;
        // At most 768000 ticks are caught up. At random tick speed 3, that is 768000 × 3 / 4096 =
        // 562.5 random ticks for the block.
        double randomTicks = Math.min(ticks, MAX_FAST_FORWARD) * level.getGameRules().get(GameRules.RANDOM_TICK_SPEED)
                * RANDOM_TICK_SHARE;
        if (FarmingRules.isBlighted(level, pos)) {
            // A blighted crop is judged on the expected number of withering rolls alone. It never
            // grows, whatever the light or soil.
            if (randomTicks * FarmingRules.BLIGHT_WITHER >= 1.0) {
                // Clearing the mark first keeps it off the dead variant.
                FarmingRules.heal(level, pos);
                level.setBlockAndUpdate(pos, FarmingContent.deadVariant(crop).defaultBlockState());
            }
            return;
        }
        // pos.below() is the farmland. isDepleted also drops a stale mark there.
        if (!FarmingRules.underSky(level, pos) || isDepleted(level, pos.below())) return;
        // From 562.5 random ticks: 562.5 × 0.5 / 9 = 31.25 steps, which rounds to 31.
        double steps = randomTicks * DAYLIGHT_SHARE * CROP_GROWTH;
        if (!FarmingRules.inRow(level, pos)) steps *= 1.0 - FarmingRules.ISOLATED_GROWTH;
        if (FarmingRules.isManured(level, pos.below())) steps *= 1.0 + FarmingRules.MANURE_BONUS;
        // The age is clamped to the crop's maximum. Math.round rounds halves up.
        int age = (int) Math.min(crop.getMaxAge(), crop.getAge(state) + Math.round(steps));
        // Only clients are updated; neighbours get no block update.
        if (age != crop.getAge(state)) level.setBlock(pos, crop.getStateForAge(age), Block.UPDATE_CLIENTS);
    }

    // Crops stand on the motion-blocking top of each column; roofed crops wouldn't grow anyway.
    static void fastForward(ServerLevel level, LevelChunk chunk) {
        long elapsed = level.getGameTime() - chunk.getData(FarmingContent.LAST_SAVED);
        // A zero stamp counts as no stamp. A stamp at or after the current time catches up
        // nothing.
        if (chunk.getData(FarmingContent.LAST_SAVED) == 0L || elapsed <= 0) return;
        // One block per column: 16 × 16 = 256 positions per chunk.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int bx = chunk.getPos().getMinBlockX() + x;
                int bz = chunk.getPos().getMinBlockZ() + z;
                // The height is the first y above the top motion-blocking block. Crops do not
                // block motion, so for a crop on farmland this is the crop itself.
                fastForward(level, new BlockPos(bx, level.getHeight(Heightmap.Types.MOTION_BLOCKING, bx, bz), bz), elapsed);
            }
        }
    }

    // ── chunks ─────────────────────────────────────────────────────────────────────────────────────

    /** Calls back once for each loaded chunk within {@code radius} chunks of each player. */
    public static void forChunksNearPlayers(ServerLevel level, int radius, BiConsumer<ServerPlayer, LevelChunk> action) {
        // A chunk near several players is visited once, with the first player whose range reached
        // it.
        LongOpenHashSet visited = new LongOpenHashSet();
        for (ServerPlayer player : level.players()) {
            int cx = SectionPos.blockToSectionCoord(player.getBlockX());
            int cz = SectionPos.blockToSectionCoord(player.getBlockZ());
            for (int x = cx - radius; x <= cx + radius; x++) {
                for (int z = cz - radius; z <= cz + radius; z++) {
                    // getChunkNow returns null for unloaded chunks, so this never loads terrain.
                    LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
                    if (chunk != null && visited.add(chunk.getPos().toLong())) action.accept(player, chunk);
                }
            }
        }
    }

    // Once a second: worms compost in the containers and manured plots may sprout, near players.
    static void soilPass(ServerLevel level) {
        forChunksNearPlayers(level, SOIL_CHUNKS, (player, chunk) -> {
            for (BlockEntity be : chunk.getBlockEntities().values()) {
                if (be instanceof Container container) compost(container, level.getRandom());
            }
            LongOpenHashSet manured = chunk.getData(FarmingContent.MANURED);
            // The loop runs over a copy of the marks, so changes to the set while mushrooms are
            // placed cannot disturb it.
            for (long packed : manured.toLongArray()) sprout(level, BlockPos.of(packed));
        });
    }

    /** Farmland holds mushrooms whatever the light. */
    public static void blockTags(Function<TagKey<Block>, TagAppender<Block>> tag) {
        // Adds farmland to the vanilla tag of blocks mushrooms grow on.
        tag.apply(BlockTags.MUSHROOM_GROW_BLOCK).add(BuiltInRegistries.BLOCK.getResourceKey(Blocks.FARMLAND).orElseThrow());
    }

    static void register(IEventBus bus) {
        // A ripe crop's drops are its harvest.
        bus.addListener((BlockDropsEvent e) -> harvest(e.getLevel(), e.getPos(), e.getState()));
        // Depleted farmland grows nothing.
        bus.addListener((CropGrowEvent.Pre e) -> {
            // The event position is the crop; the farmland is below it.
            if (e.getLevel() instanceof Level level && isDepleted(level, e.getPos().below())) {
                e.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
            }
        });
        bus.addListener((EntityTickEvent.Post e) -> {
            // A magma cube is also a Slime, so the first test already covers both.
            if (e.getEntity().level() instanceof ServerLevel level && (e.getEntity() instanceof Slime || destroysPlants(e.getEntity()))) {
                trample(level, e.getEntity());
            }
        });
        // Cocoa placed lower on the trunk, or under placed leaves, is refused.
        bus.addListener((BlockEvent.EntityPlaceEvent e) -> {
            BlockState placed = e.getPlacedBlock();
            // Cocoa's FACING points at the log it hangs on, so relative() gives that log.
            if (placed.getBlock() instanceof CocoaBlock && e.getLevel() instanceof Level level
                    && !cocoaAllowed(level, e.getPos().relative(placed.getValue(CocoaBlock.FACING)))) {
                e.setCanceled(true);
            }
        });
        bus.addListener((LevelTickEvent.Post e) -> {
            // Every 20 game ticks, once a second at the normal tick rate.
            if (e.getLevel() instanceof ServerLevel level && level.getGameTime() % 20 == 0) soilPass(level);
        });
        bus.addListener((ChunkEvent.Load e) -> {
            // Only full chunks are caught up; chunks still being generated are skipped.
            if (fastForwardEnabled() && e.getLevel() instanceof ServerLevel level && e.getChunk() instanceof LevelChunk chunk) {
                fastForward(level, chunk);
            }
        });
        // The time the chunk was last saved, read back when it loads again.
        bus.addListener((ChunkEvent.Unload e) -> {
            if (e.getLevel() instanceof ServerLevel level && e.getChunk() instanceof LevelChunk chunk) {
                // Stamped on unload and read back on the next load to work out the elapsed time.
                chunk.setData(FarmingContent.LAST_SAVED, level.getGameTime());
            }
        });
    }
}
