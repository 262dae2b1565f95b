// Stand-in for Minecraft's Crackiness: how cracked a damaged piece looks, from its damage fraction.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public final class Crackiness {
    public static final Crackiness WOLF_ARMOR = new Crackiness(0.95f, 0.69f, 0.32f);
    private final float low, medium, high;
    private Crackiness(float low, float medium, float high) { this.low = low; this.medium = medium; this.high = high; }
    public Level byFraction(float fraction) {
        if (fraction < high) return Level.HIGH;
        if (fraction < medium) return Level.MEDIUM;
        return fraction < low ? Level.LOW : Level.NONE;
    }
    public Level byDamage(ItemStack stack) { return stack.isDamageableItem() ? byDamage(stack.getDamageValue(), stack.getMaxDamage()) : Level.NONE; }
    public Level byDamage(int damage, int durability) { return byFraction((float) (durability - damage) / durability); }
    public enum Level { NONE, LOW, MEDIUM, HIGH }
}
