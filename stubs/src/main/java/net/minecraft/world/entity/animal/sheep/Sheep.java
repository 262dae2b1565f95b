// Stand-in for Minecraft's Sheep: sheared state held plainly.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }
    @Override public Sheep getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Sheep) getType().create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING); }
    private boolean sheared;
    public boolean isSheared() { return sheared; }
    public void setSheared(boolean sheared) { this.sheared = sheared; }
    @Override public boolean isFood(net.minecraft.world.item.ItemStack stack) { return isFood(stack, "sheep_food", "wheat"); }
    /** Shears take the wool of a grown, unsheared sheep and wear by one; the stand-in drops no wool item. */
    @Override public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof ShearsItem)) return super.mobInteract(player, hand);
        if (sheared || isBaby()) return InteractionResult.PASS;
        // Only the flag flips and the shears wear; Minecraft's shearing also plays a sound and
        // happens on the server side only.
        setSheared(true);
        stack.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        return InteractionResult.SUCCESS;
    }
}
