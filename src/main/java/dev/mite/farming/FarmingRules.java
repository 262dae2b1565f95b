/*
 * Applies server-side farming rules through the NeoForge listeners that registerEvents adds: crops
 * and stems grow only in daylight under open sky, crops not in a row skip some growth, crops
 * catch, spread and die of blight, manured farmland adds growth, bonemeal is refused on most
 * plants except to cure blight, saplings seldom become trees, and leaves near players drop sticks
 * or fruit. Blight and manure marks are packed block positions kept in one LongOpenHashSet
 * attachment per chunk, read through set and written through mark. A mark is dropped lazily when a
 * check finds the block beneath it changed, so the is-checks can also write.
 */
package dev.mite.farming;

import dev.mite.config.MiteConfig;
import dev.mite.lunar.Lunar;
import dev.mite.progression.MiteTriggers;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.AzaleaBlock;
import net.minecraft.world.level.block.BambooSaplingBlock;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.GrowingPlantBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.NetherFungusBlock;
import net.minecraft.world.level.block.PitcherCropBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.ShelfMushroomBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.BlockGrowFeatureEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class FarmingRules {
    /**
     * Chance per growth attempt that a healthy crop catches blight; a blood moon multiplies it by
     * BLOOD_MOON_FACTOR, giving 0.02.
     */
    static final float BLIGHT_ONSET = 0.002f;
    static final float BLOOD_MOON_FACTOR = 10f;
    /**
     * Per growth attempt of a blighted crop, BLIGHT_SPREAD is the chance to infect a neighbour and
     * BLIGHT_WITHER the chance to die; the two rolls are independent.
     */
    static final float BLIGHT_SPREAD = 0.25f;
    static final float BLIGHT_WITHER = 0.1f;

    /**
     * Chance of one extra age step after a crop grows on manured farmland.
     */
    static final float MANURE_BONUS = 0.5f;
    static final int SAPLING_TREE_ODDS = 7;

    /**
     * Windfall checks chunks within WINDFALL_CHUNKS of each player, at heights within
     * WINDFALL_HEIGHT of the player's feet, and fires in a visited chunk with chance 1 in
     * WINDFALL_ODDS.
     */
    static final int WINDFALL_CHUNKS = 1;
    static final int WINDFALL_HEIGHT = 16;
    static final int WINDFALL_ODDS = 144;

    /**
     * Chance that a crop which is not in a row skips a growth attempt.
     */
    static final float ISOLATED_GROWTH = 0.5f;

    private FarmingRules() {}

    public static boolean canGrow(Level level, BlockPos pos) {
        return level.isBrightOutside() && underSky(level, pos);
    }

    /**
     * Walks up from the block above pos to just below the MOTION_BLOCKING height and fails on the
     * first block with any light dampening, so glass passes but a solid roof does not; a pos at or
     * above that height is under sky. Example: a crop at y 64 with the height at 70 checks y 65
     * through 69.
     */
    public static boolean underSky(Level level, BlockPos pos) {
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
        BlockPos.MutableBlockPos p = pos.mutable().move(Direction.UP);
        while (p.getY() < top) {
            if (level.getBlockState(p).getLightDampening() > 0) return false;
            p.move(Direction.UP);
        }
        return true;
    }

    // Crops and stems grow only by day under open sky.
    static boolean needsDaylight(Block block) {
        return block instanceof CropBlock || block instanceof StemBlock;
    }

    /**
     * True with two matching horizontal neighbours, or with one neighbour that has a matching
     * neighbour of its own other than pos. Example: crops at x 0, 1 and 2 put x 0 in a row through
     * x 1, while a lone pair of crops is not in a row.
     */
    public static boolean inRow(LevelReader level, BlockPos pos) {
        Block crop = level.getBlockState(pos).getBlock();
        BlockPos neighbour = null;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (!loadedState(level, pos.relative(d)).is(crop)) continue;
            if (neighbour != null) return true;
            neighbour = pos.relative(d);
        }
        if (neighbour == null) return false;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos next = neighbour.relative(d);
            if (!next.equals(pos) && loadedState(level, next).is(crop)) return true;
        }
        return false;
    }

    // Positions in unloaded chunks read as air, so the check never loads a chunk.
    static BlockState loadedState(LevelReader level, BlockPos pos) {
        // getChunkNow returns null for a chunk that is not loaded, which is read here as air;
        // other readers are read directly.
        if (level instanceof Level l) {
            LevelChunk chunk = l.getChunkSource().getChunkNow(
                    SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
            return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
        }
        return level.getBlockState(pos);
    }

    /**
     * True only for red mushrooms, while it rains, under open sky, where the biome's precipitation
     * at pos is rain and not snow.
     */
    public static boolean rainStopsMushroom(Level level, BlockPos pos, BlockState state) {
        return state.is(Blocks.RED_MUSHROOM) && level.isRaining() && underSky(level, pos)
                && level.getBiome(pos).value().getPrecipitationAt(pos, level.getSeaLevel()) == Biome.Precipitation.RAIN;
    }

    // ── per-chunk marks ──────────────────────────────────────────────────────────────────────────
    // One LongOpenHashSet of packed block positions per chunk and concern.

    static LongOpenHashSet set(Level level, BlockPos pos, Supplier<AttachmentType<LongOpenHashSet>> type) {
        // getChunkAt may load the chunk, and getData creates an empty set on first use.
        return level.getChunkAt(pos).getData(type);
    }

    // Whether the mark changed.  A change marks the chunk unsaved so the attachment gets written.
    static boolean mark(Level level, BlockPos pos, Supplier<AttachmentType<LongOpenHashSet>> type, boolean on) {
        LevelChunk chunk = level.getChunkAt(pos);
        LongOpenHashSet set = chunk.getData(type);
        // asLong packs x, y and z into one long, so each mark belongs to one exact block.
        boolean changed = on ? set.add(pos.asLong()) : set.remove(pos.asLong());
        if (changed) chunk.markUnsaved();
        return changed;
    }

    // ── blight ───────────────────────────────────────────────────────────────────────────────────

    public static boolean isBlighted(Level level, BlockPos pos) {
        // Checking can write: a stale mark is cleared and its chunk marked unsaved.
        if (!set(level, pos, FarmingContent.BLIGHT).contains(pos.asLong())) return false;
        // a mark on a block that is no longer a crop is stale and gets dropped
        if (level.getBlockState(pos).getBlock() instanceof CropBlock) return true;
        heal(level, pos);
        return false;
    }

    public static boolean infect(ServerLevel level, BlockPos pos) {
        // Fails, with no particles, on a non-crop or a crop already marked, because mark returns
        // false when the set is unchanged.
        if (level.getBlockState(pos).getBlock() instanceof CropBlock && mark(level, pos, FarmingContent.BLIGHT, true)) {
            level.sendParticles(ParticleTypes.ASH, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 12, 0.3, 0.3, 0.3, 0);
            return true;
        }
        return false;
    }

    // Clears the blight mark; whether there was one.
    public static boolean heal(Level level, BlockPos pos) {
        return mark(level, pos, FarmingContent.BLIGHT, false);
    }

    // Infects one random healthy crop among the four horizontal neighbours.
    public static boolean spread(ServerLevel level, BlockPos pos, RandomSource random) {
        // isBlighted may clear stale marks on neighbours while the candidates are gathered.
        List<BlockPos> healthy = new ArrayList<>();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = pos.relative(d);
            if (level.getBlockState(n).getBlock() instanceof CropBlock && !isBlighted(level, n)) healthy.add(n);
        }
        // Returns false when no neighbour is a healthy crop; otherwise picks one candidate
        // uniformly.
        return !healthy.isEmpty() && infect(level, healthy.get(random.nextInt(healthy.size())));
    }

    static float onsetChance(ServerLevel level) {
        // Reads the blood moon and the server type, then applies the config in the overloads
        // below.
        return onsetChance(Lunar.isBloodMoon(level), level.getServer().isDedicatedServer());
    }

    // The dedicated-server option counts as off while the config is not loaded.
    static float onsetChance(boolean bloodMoon, boolean dedicatedServer) {
        return onsetChance(bloodMoon, dedicatedServer,
                MiteConfig.SPEC.isLoaded() && MiteConfig.DEDICATED_BLIGHT.getAsBoolean());
    }

    // A blood moon raises the onset chance; on a dedicated server only when the option allows it.
    static float onsetChance(boolean bloodMoon, boolean dedicatedServer, boolean dedicatedBlight) {
        // Example: a blood moon on a single-player world gives 0.02, and on a dedicated server
        // with the option off it stays 0.002.
        return bloodMoon && (!dedicatedServer || dedicatedBlight) ? BLIGHT_ONSET * BLOOD_MOON_FACTOR : BLIGHT_ONSET;
    }

    // Whether the crop must skip this growth: a healthy one only when it just caught blight, a blighted one always.
    static boolean blightTick(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        // A healthy crop skips growth only on the attempt it gets infected; if the roll or infect
        // fails it grows as usual.
        if (!isBlighted(level, pos)) return random.nextFloat() < onsetChance(level) && infect(level, pos);
        if (random.nextFloat() < BLIGHT_SPREAD) spread(level, pos, random);
        if (random.nextFloat() < BLIGHT_WITHER) {
            // The mark is cleared before the crop is replaced so none is left on the new block.
            heal(level, pos);
            // The dead block takes its default state, so the crop's age is not carried over.
            level.setBlockAndUpdate(pos, FarmingContent.deadVariant(state.getBlock()).defaultBlockState());
        }
        return true;
    }

    // ── manure ────────────────────────────────────────────────────────────────────────────────────

    public static boolean manure(Level level, BlockPos pos) {
        // Accepts the farmland itself or the block on top of it, such as a crop.
        if (!level.getBlockState(pos).is(Blocks.FARMLAND)) pos = pos.below();
        if (level.getBlockState(pos).is(Blocks.FARMLAND) && !isManured(level, pos)) {
            // The client reports success without marking, so only the server holds the mark.
            if (!level.isClientSide()) mark(level, pos, FarmingContent.MANURED, true);
            return true;
        }
        return false;
    }

    /**
     * Same lazy cleanup as isBlighted: a mark on a block that is no longer farmland is removed.
     */
    public static boolean isManured(Level level, BlockPos farmland) {
        if (!set(level, farmland, FarmingContent.MANURED).contains(farmland.asLong())) return false;
        if (level.getBlockState(farmland).is(Blocks.FARMLAND)) return true;
        mark(level, farmland, FarmingContent.MANURED, false);
        return false;
    }

    static void growBonus(ServerLevel level, BlockPos pos, BlockState state) {
        // Needs an ageable crop below its maximum age, manured farmland beneath, and a
        // MANURE_BONUS roll; it then sets the age one higher.
        if (state.getBlock() instanceof CropBlock crop && !crop.isMaxAge(state) && isManured(level, pos.below())
                && level.getRandom().nextFloat() < MANURE_BONUS) {
            // UPDATE_CLIENTS sends the change to clients without neighbour updates.
            level.setBlock(pos, crop.getStateForAge(crop.getAge(state) + 1), Block.UPDATE_CLIENTS);
        }
    }

    // ── no bonemeal ───────────────────────────────────────────────────────────────────────────────

    public static boolean refusesBonemeal(Block block) {
        // Plants matched here lose normal bonemeal; for any other block the default behaviour
        // stays.
        return block instanceof CropBlock || block instanceof SaplingBlock || block instanceof CocoaBlock
                || block instanceof StemBlock || block instanceof SweetBerryBushBlock
                || block instanceof MushroomBlock || block instanceof PitcherCropBlock || block instanceof AzaleaBlock
                || block instanceof GrowingPlantBlock || block instanceof BambooSaplingBlock
                || block instanceof BambooStalkBlock || block instanceof NetherFungusBlock
                || block instanceof ShelfMushroomBlock;
    }

    // Only one in SAPLING_TREE_ODDS sapling growth attempts becomes a tree.
    static boolean slowsSapling(Level level, BlockPos pos, RandomSource random) {
        // nextInt(SAPLING_TREE_ODDS) is 0 one time in seven, so six of seven attempts on a sapling
        // are stopped.
        return level.getBlockState(pos).getBlock() instanceof SaplingBlock && random.nextInt(SAPLING_TREE_ODDS) != 0;
    }

    public static boolean manureMushroom(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Grows the small mushroom into a huge one unless rain stops it; the result is
        // growMushroom's success.
        return state.getBlock() instanceof MushroomBlock mushroom && !rainStopsMushroom(level, pos, state)
                && mushroom.growMushroom(level, pos, state, level.getRandom());
    }

    // ── windfall ──────────────────────────────────────────────────────────────────────────────────

    // Non-persistent leaves with air below drop a stick or, by species, fruit; in swamps only half as often.
    static void windfall(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState state = level.getBlockState(pos);
        // Requires air right below, which is where the item appears.
        if (!(state.getBlock() instanceof LeavesBlock) || state.getValue(LeavesBlock.PERSISTENT)
                || !level.getBlockState(pos.below()).isAir()) return;
        // In a swamp the nextBoolean roll ends half the attempts before any drop.
        if (level.getBiome(pos).is(Tags.Biomes.IS_SWAMP) && random.nextBoolean()) return;

        ItemStack drop = new ItemStack(Items.STICK);
        // Half the drops become fruit for fruiting species. Example: oak leaves outside a swamp
        // drop an apple half the time and a stick otherwise, and jungle leaves split the fruit
        // evenly between orange and banana.
        if (random.nextBoolean()) {
            if (state.is(Blocks.OAK_LEAVES) || state.is(Blocks.DARK_OAK_LEAVES)) drop = new ItemStack(Items.APPLE);
            else if (state.is(Blocks.JUNGLE_LEAVES))
                drop = new ItemStack(random.nextBoolean() ? FarmingContent.ORANGE.get() : FarmingContent.BANANA.get());
        }
        // The item spawns 0.3 below the leaf block, inside the air block beneath it.
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() - 0.3, pos.getZ() + 0.5, drop));
    }

    static void registerEvents(IEventBus bus) {
        // ── crop growth ────────────────────────────────────────────────────────────────────────────
        bus.addListener((CropGrowEvent.Pre e) -> {
            // Runs only on the server and only for crops and stems; other plants keep their
            // default growth.
            if (!(e.getLevel() instanceof ServerLevel level) || !needsDaylight(e.getState().getBlock())) return;
            boolean crop = e.getState().getBlock() instanceof CropBlock;

            // Order matters: for crops the blight rolls come first and run on every attempt, day
            // or night, and when blightTick returns true neither the light check nor the row roll
            // is reached. Stems skip both blight and the row check.
            if ((crop && blightTick(level, e.getPos(), e.getState(), level.getRandom())) || !canGrow(level, e.getPos())
                    || (crop && !inRow(level, e.getPos()) && level.getRandom().nextFloat() < ISOLATED_GROWTH)) {
                e.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
            }
        });

        bus.addListener((CropGrowEvent.Post e) -> {
            // growBonus checks the block type itself, so every post-growth event can pass through.
            if (e.getLevel() instanceof ServerLevel level) growBonus(level, e.getPos(), e.getState());
        });

        // ── trees ──────────────────────────────────────────────────────────────────────────────────
        bus.addListener((BlockGrowFeatureEvent e) -> {
            // Uses the event's own random source for the sapling roll.
            if (e.getLevel() instanceof Level level && slowsSapling(level, e.getPos(), e.getRandom())) e.setCanceled(true);
        });

        // ── bonemeal ───────────────────────────────────────────────────────────────────────────────
        bus.addListener((BonemealEvent e) -> {
            if (!refusesBonemeal(e.getState().getBlock())) return; // default applies: not ours to change
            boolean crop = e.getState().getBlock() instanceof CropBlock;
            if (e.getLevel().isClientSide()) { // the client only knows a crop might be blighted
                // Blight marks exist only on the server, so the client predicts success for any
                // crop.
                e.setSuccessful(crop);
                return;
            }
            boolean sick = crop && isBlighted(e.getLevel(), e.getPos());
            if (sick) {
                heal(e.getLevel(), e.getPos());
                // The cure uses one bone meal from the held stack here.
                e.getStack().shrink(1);
                if (e.getPlayer() instanceof ServerPlayer p) MiteTriggers.EVENT.get().trigger(p, "plant_doctor");
                ((ServerLevel) e.getLevel()).sendParticles(ParticleTypes.HAPPY_VILLAGER, e.getPos().getX() + 0.5,
                        e.getPos().getY() + 0.5, e.getPos().getZ() + 0.5, 8, 0.3, 0.3, 0.3, 0);
            }
            // A refused plant that was not cured reports failure, so bonemeal does nothing to it.
            e.setSuccessful(sick);
        });

        // ── break ──────────────────────────────────────────────────────────────────────────────────
        // Breaking a blighted crop clears its mark and halves its drops.
        bus.addListener((BlockDropsEvent e) -> {
            // heal returns true only when a mark was removed, so only blighted blocks lose drops.
            if (!heal(e.getLevel(), e.getPos())) return;
            RandomSource random = e.getLevel().getRandom();
            // Each stack is halved on its own; example: a stack of 3 becomes 1 or 2.
            e.getDrops().forEach(i -> i.getItem().setCount(halve(i.getItem().getCount(), random)));
            // Stacks halved to zero, such as a single seed, are removed from the drops.
            e.getDrops().removeIf(i -> i.getItem().isEmpty());
        });

        bus.addListener((BreakBlockEvent e) -> {
            if (!e.getPlayer().isCreative() || !(e.getLevel() instanceof Level level)) return;
            // creative breaks still clear the mark
            heal(level, e.getPos());
        });

        // ── block place ────────────────────────────────────────────────────────────────────────────
        bus.addListener((BlockEvent.EntityPlaceEvent e) -> {
            if (!(e.getLevel() instanceof Level level)) return;
            // Any placed block clears an old blight mark at its spot, so a new crop starts
            // healthy.
            heal(level, e.getPos());
            // a berry bush placed on farmland turns the soil beneath into dirt
            if (e.getPlacedBlock().getBlock() instanceof SweetBerryBushBlock
                    && level.getBlockState(e.getPos().below()).is(Blocks.FARMLAND)) {
                level.setBlockAndUpdate(e.getPos().below(), Blocks.DIRT.defaultBlockState());
            }
        });

        // ── item lifespan ───────────────────────────────────────────────────────────────────────────
        // Item entities take their despawn time from the config.
        bus.addListener((EntityJoinLevelEvent e) -> {
            if (e.getEntity() instanceof ItemEntity item && !e.getLevel().isClientSide() && MiteConfig.SPEC.isLoaded()) {
                // The lifespan is in ticks; before the config loads, items keep their default.
                item.lifespan = MiteConfig.ITEM_LIFESPAN_TICKS.getAsInt();
            }
        });

        // ── windfall ────────────────────────────────────────────────────────────────────────────────
        bus.addListener((LevelTickEvent.Post e) -> {
            // Runs once every 20 game ticks on the server.
            if (!(e.getLevel() instanceof ServerLevel level) || level.getGameTime() % 20 != 0) return;
            RandomSource random = level.getRandom();
            SoilRules.forChunksNearPlayers(level, WINDFALL_CHUNKS, (player, chunk) -> {
                if (random.nextInt(WINDFALL_ODDS) != 0) return;
                // nextInt(33) gives 0 to 32, so y falls from 16 below to 16 above the player's
                // feet.
                int y = player.getBlockY() + random.nextInt(2 * WINDFALL_HEIGHT + 1) - WINDFALL_HEIGHT;
                // x and z are random local columns 0 to 15, turned into world coordinates by
                // getBlockAt.
                windfall(level, chunk.getPos().getBlockAt(random.nextInt(16), y, random.nextInt(16)), random);
            });
        });
    }

    // Halves a count; an odd count's leftover half is rounded up or down at random.
    static int halve(int count, RandomSource random) {
        // Example: 5 becomes 2, plus 1 half the time; an even count is halved exactly.
        return count / 2 + (count % 2 == 1 && random.nextBoolean() ? 1 : 0);
    }
}
