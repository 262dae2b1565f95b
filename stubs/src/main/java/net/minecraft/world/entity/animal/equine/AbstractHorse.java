// Stand-in for Minecraft's AbstractHorse: tame, temper and eating state held plainly; an untamed horse eats its food for temper.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal {
    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }
    private boolean tamed, eating;
    private int temper;
    public boolean isTamed() { return tamed; }
    public void setTamed(boolean tamed) { this.tamed = tamed; }
    public int getTemper() { return temper; }
    public void setTemper(int temper) { this.temper = temper; }
    public int modifyTemper(int amount) { temper = Math.max(0, Math.min(getMaxTemper(), temper + amount)); return temper; }
    public int getMaxTemper() { return 100; }
    public boolean isEating() { return eating; }
    public void setEating(boolean eating) { this.eating = eating; }
    /**
     * Does nothing; Minecraft's horse rears and neighs.
     */
    public void makeMad() {}
    @Override public boolean isFood(net.minecraft.world.item.ItemStack stack) { return isFood(stack, "horse_food", "wheat", "sugar", "hay_block", "apple", "carrot", "golden_carrot", "golden_apple", "enchanted_golden_apple"); }
    /** An untamed horse eats one of its foods in hand if it raises its temper (wheat, sugar, apples and carrots by 3, a
     *  golden carrot by 5, a golden apple by 10, a hay block not at all); it is not put in love. A tamed one is fed as any animal. */
    @Override public net.minecraft.world.InteractionResult mobInteract(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.item.ItemStack stack = player.getItemInHand(hand);
        if (isTamed() || !isFood(stack)) return super.mobInteract(player, hand);
        int temper = stack.is(net.minecraft.world.item.Items.GOLDEN_CARROT) ? 5
                : stack.is(net.minecraft.world.item.Items.GOLDEN_APPLE) || stack.is(net.minecraft.world.item.Items.ENCHANTED_GOLDEN_APPLE) ? 10
                : stack.is(net.minecraft.world.level.block.Blocks.HAY_BLOCK.asItem()) ? 0 : 3;
        // With no healing or growth, hay or full temper is refused; Minecraft still eats to heal.
        if (temper == 0 || getTemper() >= getMaxTemper()) return net.minecraft.world.InteractionResult.PASS;
        modifyTemper(temper);
        stack.consume(1, player);
        return net.minecraft.world.InteractionResult.SUCCESS;
    }
}
