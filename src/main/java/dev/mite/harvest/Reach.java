package dev.mite.harvest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Block reach depends on the held item: efficient tools reach furthest, sticks and bones a little less, bare hands least. */
public final class Reach {

    private Reach() {
    }

    /** Reach bonuses in blocks. */
    public static final double TOOL_BONUS = 0.75, STICK_BONUS = 0.5, BARE_HAND_BONUS = -2.25;

    /**
     * Reach bonus of the held item against the given block.
     */
    public static double bonus(ItemStack held, BlockState state) {
        // The empty check comes first, because an empty stack has no tool component to inspect.
        if (held.isEmpty())
            return BARE_HAND_BONUS;
        // Sticks and bones get a fixed bonus whatever the block.
        if (held.is(Items.STICK) || held.is(Items.BONE))
            return STICK_BONUS;
        var tool = held.get(DataComponents.TOOL);
        // A tool counts only when faster than its default on this block; otherwise it gets no
        // bonus.
        return tool != null && tool.getMiningSpeed(state) > tool.defaultMiningSpeed() ? TOOL_BONUS : 0;
    }

    /**
     * Change to the block-interaction range; an efficient tool leaves it unchanged.
     */
    public static double offset(Player player, BlockPos pos) {
        // TOOL_BONUS is subtracted, so an efficient tool keeps the base range, a stick loses 0.25,
        // a plain item 0.75 and a bare hand 3.
        return bonus(player.getMainHandItem(), player.level().getBlockState(pos)) - TOOL_BONUS;
    }

    public static boolean withinRange(Player player, BlockPos pos, double buffer) {
        double max = player.blockInteractionRange() + buffer + offset(player, pos);
        // Squared distance from the eye to the nearest point of the block's box, strict against
        // the squared range.
        return new AABB(pos).distanceToSqr(player.getEyePosition()) < Mth.square(max);
    }

    /**
     * Turns block hits beyond the held item's reach into misses.
     */
    public static HitResult filterPick(Player player, HitResult hit, Vec3 eye) {
        // Entity hits and existing misses pass through unchanged.
        if (!(hit instanceof BlockHitResult block) || hit.getType() == HitResult.Type.MISS)
            return hit;
        if (hit.getLocation().closerThan(eye, player.blockInteractionRange() + offset(player, block.getBlockPos())))
            return hit;
        // The miss keeps the hit location, face and block position.
        return BlockHitResult.miss(hit.getLocation(), block.getDirection(), block.getBlockPos());
    }
}
