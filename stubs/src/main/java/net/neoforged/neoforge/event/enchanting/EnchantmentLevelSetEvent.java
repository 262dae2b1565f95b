// Stand-in for NeoForge's EnchantmentLevelSetEvent: the level an enchanting table offers in one row, editable.
package net.neoforged.neoforge.event.enchanting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class EnchantmentLevelSetEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    /**
     * This stub keeps the row, power and original level without getters, unlike NeoForge, which
     * exposes them to listeners.
     */
    private final int enchantRow;
    private final int power;
    private final ItemStack itemStack;
    private final int originalLevel;
    private int enchantLevel;

    public EnchantmentLevelSetEvent(Level level, BlockPos pos, int enchantRow, int power, ItemStack itemStack, int enchantLevel) {
        this.level = level;
        this.pos = pos;
        this.enchantRow = enchantRow;
        this.power = power;
        this.itemStack = itemStack;
        this.originalLevel = enchantLevel;
        this.enchantLevel = enchantLevel;
    }

    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public ItemStack getItem() { return itemStack; }
    public int getEnchantLevel() { return enchantLevel; }
    public void setEnchantLevel(int level) { this.enchantLevel = level; }
}
