// Stand-in for Minecraft's BowItem: a bow is drawn (used over time) when its holder has arrows; released, it shoots one with the draw's charge (the flight is not simulated).
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.EventHooks;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Item.Properties properties) { super(properties); }

    @Override
    public net.minecraft.world.InteractionResult use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        // NeoForge's ArrowNockEvent is not posted here, unlike the real bow.
        if (!player.hasInfiniteMaterials() && !player.getInventory().contains(s -> s.getItem() instanceof ArrowItem)) return net.minecraft.world.InteractionResult.FAIL;
        player.startUsingItem(hand);
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    /** The charge (ticks drawn, out of the 72000 a draw may last) goes through NeoForge's ArrowLooseEvent; with enough power
     *  left the ammunition's arrow is shot at three times the power and joins the level, one arrow used up. */
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return false;
        ItemStack ammo = player.getProjectile(stack);
        int charge = EventHooks.onArrowLoose(stack, level, player, 72000 - timeLeft, !ammo.isEmpty());
        if (charge < 0 || ammo.isEmpty()) return false;
        float power = getPowerForTime(charge);
        if (power < 0.1F) return false;
        if (!level.isClientSide()) {
            ArrowItem arrowItem = ammo.getItem() instanceof ArrowItem a ? a : (ArrowItem) Items.ARROW;
            // Unlike Minecraft, there is no critical arrow at full power, no sound and no Infinity
            // check.
            AbstractArrow arrow = arrowItem.createArrow(level, ammo, player, stack);
            shootProjectile(player, arrow, 0, power * 3.0F, 1.0F, 0.0F, null);
            level.addFreshEntity(arrow);
            if (!player.hasInfiniteMaterials()) ammo.shrink(1);
        }
        return true;
    }

    /** A draw's power from its charge in ticks: it rises to full at 20 ticks. */
    public static float getPowerForTime(int charge) {
        float f = charge / 20.0F;
        return Math.min(1.0F, (f * f + f * 2.0F) / 3.0F);
    }
}
