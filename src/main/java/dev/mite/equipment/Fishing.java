package dev.mite.equipment;

import dev.mite.core.MoonCalendar;
import dev.mite.lunar.Lunar;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/** Slower, rate-based fishing: the wait for a bite follows a constant per-tick rate, raised at peak
 *  hours, in deep water, on blue-moon nights and with a worm in the hotbar. Grass blocks broken by
 *  players may drop worms. */
public final class Fishing {
    // Mean waits: two minutes off-peak, forty seconds at peak hours.
    public static final float OFF_PEAK_RATE = 1f / (20 * 120);
    /**
     * Forty seconds at 20 ticks per second is 800 ticks, so the mean wait is 800 ticks.
     */
    public static final float PEAK_RATE = 1f / (20 * 40);
    public static final float DEEP_WATER_FACTOR = 1.5f;
    public static final float BLUE_MOON_FACTOR = 2.0f;
    /**
     * The factors multiply together: at peak hours in deep water on a blue-moon night with a worm,
     * the rate is 6/800 and the mean wait is about 133 ticks.
     */
    public static final float WORM_FACTOR = 2.0f;
    /** Extra ticks added to the vanilla bite timing. */
    public static final int BITE_EXTRA_TICKS = 20;

    /** Blocks of continuous water under the bobber that count as deep water. */
    public static final int DEEP_WATER = 5;
    /** Chance of a worm in grass-block drops; quadrupled while it rains. Cold grounds have none. */
    public static final float WORM_CHANCE = 1f / 32;
    /**
     * One in eight is four times the base chance of one in thirty-two.
     */
    public static final float WORM_CHANCE_RAIN = 1f / 8;

    private Fishing() {}

    /** A fishing rod that can only be cast out of liquid, while standing on ground or riding. */
    public static final class RodItem extends FishingRodItem {
        public RodItem(Item.Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResult use(Level level, Player player, InteractionHand hand) {
            // A line that is already cast is reeled in by the vanilla code, with no cast check.
            if (player.fishing != null) return super.use(level, player, hand);
            if (!canCast(player)) return InteractionResult.FAIL;
            // Server side: throw the hook directly.
            if (level instanceof ServerLevel server) {
                ItemStack rod = player.getItemInHand(hand);
                // Lure is converted from seconds to ticks; the hook subtracts it from its wait.
                int lure = (int) (EnchantmentHelper.getFishingTimeReduction(server, rod, player) * 20f);
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.FISHING_BOBBER_THROW,
                        SoundSource.NEUTRAL, 0.5f, 0.4f / (level.getRandom().nextFloat() * 0.4f + 0.8f));
                Projectile.spawnProjectile(new FishingHook(player, level,
                        EnchantmentHelper.getFishingLuckBonus(server, rod, player), lure), server, rod);
                player.awardStat(Stats.ITEM_USED.get(this));
                rod.causeUseVibration(player, GameEvent.ITEM_INTERACT_START);
                return InteractionResult.SUCCESS;
            }
            // On the client, the vanilla use only plays the swing. The server spawns its own hook,
            // so no second hook appears.
            return super.use(level, player, hand);
        }
    }

    public static boolean canCast(Player player) {
        return !player.isInLiquid() && !player.isSwimming() && (player.onGround() || player.isPassenger());
    }

    public static boolean wormInHotbar(Player player) {
        // Only the hotbar slots are checked, not the whole inventory.
        for (int i = 0; i < Inventory.getSelectionSize(); i++) {
            if (player.getInventory().getItem(i).is(EquipmentContent.WORM.get())) return true;
        }
        return false;
    }

    /** Dawn and dusk hours. */
    public static boolean peakHours(long dayTime) {
        // floorMod keeps negative or multi-day clock values within a single day from 0 to 23999.
        int t = Math.floorMod(dayTime, MoonCalendar.TICKS_PER_DAY);
        // Peak runs from 22500 around to 1000 at dawn and from 11500 to 13500 at dusk, 3500 ticks
        // in all.
        return t >= 22_500 || t < 1_000 || (t >= 11_500 && t < 13_500);
    }

    public static float biteRate(long dayTime, boolean deepWater, boolean blueMoonNight, boolean worm) {
        return (peakHours(dayTime) ? PEAK_RATE : OFF_PEAK_RATE)
                * (deepWater ? DEEP_WATER_FACTOR : 1f)
                * (blueMoonNight ? BLUE_MOON_FACTOR : 1f)
                * (worm ? WORM_FACTOR : 1f);
    }

    /** The discrete waiting time under a constant rate: the quantile of the geometric law,
     *  P(T > k) = (1 - rate)^k. */
    public static int waitTicks(float rate, RandomSource random) {
        double u = random.nextDouble();
        // u is in [0,1), so log1p(-u) is finite. The result is at least 1; with rate 1/800 and u =
        // 0.5 it is 1 + floor(0.693/0.00125) = 555. The cap keeps a huge quotient from overflowing
        // the int cast.
        return 1 + (int) Math.min(1_073_741_823D, Math.floor(Math.log1p(-u) / Math.log1p(-rate)));
    }

    /** Replaces vanilla's random fishing timings: the [20,40) draw gets {@link #BITE_EXTRA_TICKS} added,
     *  the [100,600) draw becomes a memoryless wait at the computed bite rate, never shorter than
     *  {@code lureSpeed + 1}. Any other draw keeps the vanilla value. */
    public static int timing(FishingHook hook, RandomSource random, int min, int max, int vanilla, int lureSpeed) {
        // Vanilla draws its bite timing from [20,40) and its lure wait from [100,600); the bounds
        // tell which draw this call is.
        if (min == 20 && max == 40) return vanilla + BITE_EXTRA_TICKS;
        if (min != 100 || max != 600) return vanilla;
        Level level = hook.level();
        Player owner = hook.getPlayerOwner();
        float rate = biteRate(level.getDefaultClockTime(), waterDepth(level, hook.blockPosition()) >= DEEP_WATER,
                Lunar.isBlueMoonNight(level), owner != null && wormInHotbar(owner));
        // The wait must be above the lure reduction, so lure can never bring the wait to zero or
        // below.
        return Math.max(waitTicks(rate, random), lureSpeed + 1);
    }

    /** How many blocks of water run straight down from the bobber, capped at {@link #DEEP_WATER}. */
    public static int waterDepth(Level level, BlockPos pos) {
        int depth = 0;
        while (depth < DEEP_WATER && level.getFluidState(pos.below(depth)).is(FluidTags.WATER)) depth++;
        return depth;
    }

    /** No worms where it is cold enough to snow; a higher chance while it rains. */
    public static float wormChance(Level level, BlockPos pos) {
        // The check uses the ground block's position and the level's sea level, so snowy biomes
        // and high cold slopes drop no worms.
        if (level.getBiome(pos).value().coldEnoughToSnow(pos, level.getSeaLevel())) return 0f;
        return level.isRainingAt(pos.above()) ? WORM_CHANCE_RAIN : WORM_CHANCE;
    }

    static void onBlockDrops(BlockDropsEvent e) {
        // Only players breaking grass blocks can get a worm; explosions and mobs never drop one.
        if (!(e.getBreaker() instanceof Player) || !e.getState().is(Blocks.GRASS_BLOCK)) return;
        BlockPos p = e.getPos();
        // A chance of 0 always returns here, because nextFloat is never below 0.
        if (e.getLevel().getRandom().nextFloat() >= wormChance(e.getLevel(), p)) return;
        e.getDrops().add(new ItemEntity(e.getLevel(), p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                new ItemStack(EquipmentContent.WORM.get())));
    }
}
