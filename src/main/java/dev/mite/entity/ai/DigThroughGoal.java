package dev.mite.entity.ai;

import dev.mite.config.MiteConfig;
import dev.mite.harvest.HarvestRules;
import dev.mite.lunar.Lunar;
import dev.mite.metallurgy.Metallurgy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.EventHooks;

import org.jspecify.annotations.Nullable;

/**
 * Digging through blocks: when the mob has a living target its path can't reach, it breaks one
 * diggable block between itself and the target, then waits out a cooldown scaled by that block's
 * hardness.
 */
public final class DigThroughGoal extends Goal {

    /** Squared reach from the mob's bounding-box center to a block's center. */
    static final double REACH_SQR = 3.24D; // 1.8 blocks

    /** Dig cooldown, in ticks per unit of block hardness. */
    static final int COOLDOWN_PER_HARDNESS = 300;

    private final Mob mob;
    private final Predicate<BlockState> diggable;
    private final double cooldownPerHardness;
    private final boolean zombie;
    private long nextDig;
    private @Nullable BlockPos pending;

    /** Zombie digging: tagged blocks, frenzy-diggable blocks while frenzied, or blocks the held item can harvest. */
    public DigThroughGoal(Mob mob) {
        // Any one of the three rules is enough. The frenzy check is evaluated on each test, so it
        // follows the blood moon as it starts and ends.
        this(mob, state -> state.is(AiContent.ZOMBIE_DIGGABLE)
                || frenzied(mob) && frenzyDiggable(state)
                || toolDiggable(mob, state), COOLDOWN_PER_HARDNESS, true);
    }

    /**
     * Blocks above tier 0 with a non-negative hardness that the held item can harvest, except the
     * clay furnaces.
     */
    static boolean toolDiggable(Mob mob, BlockState state) {
        HarvestRules.Hardness h = HarvestRules.hardness(state);
        // Tier 0 blocks are left to the tag and the frenzy rule. A negative hardness marks
        // unbreakable blocks.
        return h.level() > 0 && h.hardness() >= 0 && HarvestRules.canHarvest(mob.getMainHandItem(), state)
                && !clayOven(state);
    }

    /** The Metallurgy clay furnaces are never dug through. */
    private static boolean clayOven(BlockState state) {
        return state.is(Metallurgy.CLAY_FURNACE.get()) || state.is(Metallurgy.LARGE_CLAY_FURNACE.get());
    }

    /** Frenzy-tagged undead during a blood moon. */
    static boolean frenzied(Mob mob) {
        return mob.is(AiContent.FRENZY_UNDEAD) && Lunar.isBloodMoon(mob.level());
    }

    /** Solid blocks below tier 2 with a non-negative hardness, except the clay furnaces. */
    static boolean frenzyDiggable(BlockState state) {
        HarvestRules.Hardness h = HarvestRules.hardness(state);
        // Tier below 2 means frenzied undead can dig bare-handed through low-tier solid blocks,
        // but not through harder ones.
        return h.level() < 2 && h.hardness() >= 0 && state.isSolid() && !clayOven(state);
    }

    /** The dig predicate. */
    boolean canDig(BlockState state) {
        return diggable.test(state);
    }

    /** Custom predicate and cooldown, not gated by the zombie-digging config. */
    public DigThroughGoal(Mob mob, Predicate<BlockState> diggable, double cooldownPerHardness) {
        this(mob, diggable, cooldownPerHardness, false);
    }

    private DigThroughGoal(Mob mob, Predicate<BlockState> diggable, double cooldownPerHardness, boolean zombie) {
        this.mob = mob;
        this.diggable = diggable;
        this.cooldownPerHardness = cooldownPerHardness;
        this.zombie = zombie;
    }

    /** The zombie-digging config switch; non-zombie goals aren't gated by it. */
    boolean enabled() {
        // When the config spec isn't loaded yet, zombie digging counts as on, so reading the
        // switch early can't throw.
        return !zombie || !MiteConfig.SPEC.isLoaded() || MiteConfig.ZOMBIE_DIGGING.getAsBoolean();
    }

    /** True until the last dig's cooldown ends. */
    public boolean isDigging() {
        return mob.level().getGameTime() < nextDig;
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive() || isDigging() || !enabled() || !(mob.level() instanceof ServerLevel level)) return false;
        // Only dig when there is no path, the path is done, or it can't reach the target.
        Path path = mob.getNavigation().getPath();
        // A path that can reach the target and is still being followed means walking works, so no
        // block is broken.
        if (path != null && path.canReach() && !path.isDone()) return false;
        if (!EventHooks.canEntityGrief(level, mob)) return false; // respects mobGriefing
        pending = findBlock(target);
        return pending != null;
    }

    @Override
    public boolean canContinueToUse() {
        // The whole dig happens in start; the cooldown then holds canUse off until nextDig.
        return false; // one block per use; canUse re-selects the block each attempt
    }

    @Override
    public void start() {
        BlockPos pos = pending;
        // Cleared before use so a later start never reuses a block chosen by an earlier canUse.
        pending = null;
        if (pos == null) return;
        BlockState state = mob.level().getBlockState(pos);
        mob.getLookControl().setLookAt(Vec3.atCenterOf(pos));
        mob.swingForAttack(InteractionHand.MAIN_HAND);
        mob.level().destroyBlock(pos, true, mob);
        // Hardness 0.5 with the zombie default of 300 ticks gives ceil(150.0) = 150 ticks, and
        // hardness 2.0 gives 600. The hardness is read from the state captured before
        // destroyBlock, because afterwards the position holds air.
        nextDig = mob.level().getGameTime() + (long) Math.ceil(cooldownPerHardness * HarvestRules.hardness(state).hardness());
    }

    /**
     * Picks the block to dig: the feet-level block toward the target, then the one above it, and,
     * when the target is more than a block lower, the block under the mob's feet. A candidate must
     * be diggable and within reach; the block below the feet also needs a held item with a destroy
     * speed above 1.0.
     */
    @Nullable
    BlockPos findBlock(LivingEntity target) {
        BlockPos feet = mob.blockPosition();
        Vec3 delta = target.position().subtract(mob.position());
        // Only the horizontal offset picks the direction, so a target straight above or below
        // still yields a side block.
        Direction dir = Direction.getApproximateNearest(delta.x, 0, delta.z);
        List<BlockPos> candidates = new ArrayList<>(3);
        candidates.add(feet.relative(dir));
        candidates.add(feet.relative(dir).above());
        // The block under the feet is a candidate only when the target is over a block lower, and
        // it is tried last, so side blocks win.
        if (delta.y < -1.0) candidates.add(feet.below());
        Vec3 center = mob.getBoundingBox().getCenter();
        for (BlockPos pos : candidates) {
            BlockState state = mob.level().getBlockState(pos);
            if (!diggable.test(state)) continue;
            // The squared distance is compared with 3.24 (1.8 squared). A side block at feet
            // level, measured from the box center, usually falls inside it.
            if (Vec3.atCenterOf(pos).distanceToSqr(center) > REACH_SQR) continue;
            // Digging downward needs a real tool. An empty hand or an unsuitable item has destroy
            // speed 1.0 and is refused here.
            if (pos.getY() < feet.getY() && mob.getMainHandItem().getDestroySpeed(state) <= 1.0F) continue;
            // Block-break hooks may veto the dig.
            if (!(mob.level() instanceof ServerLevel level) || !CommonHooks.canEntityDestroy(level, pos, mob)) continue;
            return pos;
        }
        return null;
    }
}
