// Stand-in for Minecraft's AbstractCow: a grown cow milked into an empty bucket.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class AbstractCow extends Animal {
    protected AbstractCow(EntityType<? extends AbstractCow> type, Level level) { super(type, level); }
    @Override public boolean isFood(net.minecraft.world.item.ItemStack stack) { return isFood(stack, "cow_food", "wheat"); }
    /** An empty bucket on a grown cow comes back a milk bucket; anything else is the animal's. */
    @Override public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(Items.BUCKET) || isBaby()) return super.mobInteract(player, hand);
        // No milking sound here, unlike Minecraft.
        player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, new ItemStack(Items.MILK_BUCKET)));
        return InteractionResult.SUCCESS;
    }
}
