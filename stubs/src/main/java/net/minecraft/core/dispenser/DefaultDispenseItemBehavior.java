// Stand-in for Minecraft's DefaultDispenseItemBehavior: ejects one item (plainly: takes it off the stack); no sound or particles.
package net.minecraft.core.dispenser;

import net.minecraft.world.item.ItemStack;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    @Override public final ItemStack dispense(BlockSource source, ItemStack stack) { return execute(source, stack); }
    protected ItemStack execute(BlockSource source, ItemStack stack) { stack.shrink(1); return stack; }
    /**
     * Remainder lost while stack remains, unlike Minecraft.
     */
    protected ItemStack consumeWithRemainder(BlockSource source, ItemStack stack, ItemStack remainder) { stack.shrink(1); return stack.isEmpty() ? remainder : stack; }
}
