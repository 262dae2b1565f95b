package dev.mite.entity.ai;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Walks to the nearest wanted item and hands it to the mob. Items still in their pick-up delay are
 * ignored, and an item the mob failed to reach is skipped by the next search.
 *
 * <p><strong>wants</strong> decides which items are good enough, and <strong>take</strong> hands
 * the entity over.
 */
public class FetchItemGoal extends Goal {

    /** Search box half-size, in blocks. */
    public static final double RANGE = 8.0D;

    /** One search per this many canUse calls on average. */
    static final int SEARCH_ODDS = 10;
    /** Ticks chasing before the item is written off as unreachable. */
    static final int GIVE_UP_TICKS = 200;
    /** Ticks between repath attempts. */
    static final int REPATH_TICKS = 10;

    private final PathfinderMob mob;
    private final BiPredicate<PathfinderMob, ItemStack> wants;
    private final BiConsumer<PathfinderMob, ItemEntity> take;
    private @Nullable ItemEntity item;
    private @Nullable ItemEntity unreachable;

    private int ticks;

    public FetchItemGoal(PathfinderMob mob, BiPredicate<PathfinderMob, ItemStack> wants,
            BiConsumer<PathfinderMob, ItemEntity> take) {
        this.mob = mob;
        this.wants = wants;
        this.take = take;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // The random gate makes the entity search run about once per ten calls instead of every
        // tick.
        if (mob.getTarget() != null || mob.getRandom().nextInt(SEARCH_ODDS) != 0) return false;
        item = mob.level()
                .getEntitiesOfClass(ItemEntity.class, mob.getBoundingBox().inflate(RANGE),
                        e -> e != unreachable && !e.hasPickUpDelay() && wants.test(mob, e.getItem()))
                .stream()
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(mob)))
                .orElse(null);
        return item != null;
    }

    @Override
    public boolean canContinueToUse() {
        // The wants test is repeated each tick, so the chase stops if the mob's needs change or
        // the stack is altered mid-chase.
        return item != null && item.isAlive() && mob.getTarget() == null
                && wants.test(mob, item.getItem()) && ticks < GIVE_UP_TICKS;
    }

    @Override
    public void start() {
        ticks = 0;
    }

    /**
     * Hands the item over once within 1.5 blocks. Otherwise repaths when idle; the item is marked
     * unreachable after the give-up budget, or when no path is found while grounded or in liquid.
     */
    @Override
    public void tick() {
        if (item == null) return;
        // 2.25 is 1.5 squared, the hand-over distance.
        if (mob.distanceToSqr(item) > 2.25D) {
            // The tick counter advances only while out of reach. With REPATH_TICKS 10, repaths are
            // tried on ticks 1, 11, 21 and so on, and only when navigation is idle.
            if (++ticks >= GIVE_UP_TICKS || ticks % REPATH_TICKS == 1 && mob.getNavigation().isDone()
                    && !mob.getNavigation().moveTo(item, 1.0D) && (mob.onGround() || mob.isInLiquid())) {
                // Only the most recent unreachable item is remembered, so an older one can be
                // chosen again later.
                unreachable = item;
                // Setting ticks to the budget makes canContinueToUse end the goal on its next
                // check.
                ticks = GIVE_UP_TICKS;
            }
            return;
        }
        take.accept(mob, item);
        // Cleared after hand-over so later ticks and stop do nothing more with an entity now owned
        // by take.
        item = null;
    }

    @Override
    public void stop() {
        item = null;
        mob.getNavigation().stop();
    }
}
