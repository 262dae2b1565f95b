// Stand-in for Minecraft's BowItem: a bow is drawn (used over time) when its holder has arrows; the shot on release is not simulated.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Item.Properties properties) { super(properties); }

    @Override
    public net.minecraft.world.InteractionResult use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        if (!player.hasInfiniteMaterials() && !player.getInventory().contains(s -> s.getItem() instanceof ArrowItem)) return net.minecraft.world.InteractionResult.FAIL;
        player.startUsingItem(hand);
        return net.minecraft.world.InteractionResult.CONSUME;
    }
}
