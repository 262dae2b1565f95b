// Stand-in for Minecraft's FireworkRocketItem: a rocket used while gliding is spent and launched beside its user to boost them; no flight or explosion.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.level.Level;

public class FireworkRocketItem extends Item {
    public FireworkRocketItem(Item.Properties properties) { super(properties); }

    /**
     * Using it on a block launches no rocket here, unlike Minecraft.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!player.isFallFlying()) return InteractionResult.PASS;
        if (level instanceof ServerLevel server) {
            FireworkRocketEntity rocket = new FireworkRocketEntity(EntityTypes.FIREWORK_ROCKET, server);
            rocket.setOwner(player);
            rocket.setPos(player.getX(), player.getY(), player.getZ());
            server.addFreshEntity(rocket);
            player.getItemInHand(hand).consume(1, player);
        }
        return InteractionResult.SUCCESS;
    }
}
