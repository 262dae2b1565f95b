/*
 * Turns a right-clicked brick into a thrown projectile that shatters glass panes and falls back as
 * an item. The right-click handler cancels the brick's normal use on both sides, and only on the
 * server builds a ThrownBrick holding one brick, shoots it along the player's look and takes one
 * brick from the stack. When it lands, the inherited hit dispatch runs onHitBlock first, which
 * breaks a struck pane, and then onHit drops one brick and removes the entity.
 */
package dev.mite.crafting;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

// a brick thrown by hand; it shatters the glass pane it hits and drops
// as an item where it lands
public class ThrownBrick extends ThrowableItemProjectile {
    /**
     * Passed as the launch velocity to shootFromRotation, whose last argument, 1.0F, is the
     * spread.
     */
    public static final float SPEED = 1.0F;

    public ThrownBrick(EntityType<? extends ThrownBrick> type, Level level) {
        super(type, level);
    }

    /**
     * Used only by throwFrom, which hands in a one-brick copy so the projectile's item never
     * carries the whole stack.
     */
    private ThrownBrick(Level level, LivingEntity thrower, ItemStack brick) {
        super(CraftingContent.THROWN_BRICK.get(), thrower, level, brick);
    }

    @Override
    protected Item getDefaultItem() {
        return Items.BRICK;
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        BlockPos pos = result.getBlockPos();
        if (this.level() instanceof ServerLevel level && level.getBlockState(pos).is(Tags.Blocks.GLASS_PANES)) {
            // Passing false drops nothing, so the pane is lost rather than picked up.
            level.destroyBlock(pos, false);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (this.level() instanceof ServerLevel level) {
            // The brick is not lost: it drops where it hit, and the projectile is gone.
            this.spawnAtLocation(level, this.getItem().copyWithCount(1));
            // The item is spawned before the discard so each throw returns exactly one brick.
            this.discard();
        }
    }

    // throws one brick from the stack in the player's facing
    public static ThrownBrick throwFrom(ServerLevel level, Player player, ItemStack stack) {
        ThrownBrick brick = new ThrownBrick(level, player, stack.copyWithCount(1));
        brick.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, SPEED, 1.0F);
        level.addFreshEntity(brick);
        // The stack shrinks only after the projectile is in the world, and by exactly the one
        // brick it carries.
        stack.consume(1, player);
        return brick;
    }

    static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!event.getItemStack().is(Items.BRICK)) {
            return;
        }
        if (event.getLevel() instanceof ServerLevel level) {
            throwFrom(level, event.getEntity(), event.getItemStack());
        }
        // Cancelling with SUCCESS on the client as well keeps vanilla item use from running and
        // still swings the hand.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }
}
