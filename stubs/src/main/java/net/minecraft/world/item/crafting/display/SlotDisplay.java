// Stand-in for Minecraft's SlotDisplay: what a recipe slot shows, resolved to item stacks.
package net.minecraft.world.item.crafting.display;

import java.util.List;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;

public interface SlotDisplay {
    List<ItemStack> resolveForStacks(ContextMap context);

    default ItemStack resolveForFirstStack(ContextMap context) {
        List<ItemStack> l = resolveForStacks(context);
        return l.isEmpty() ? ItemStack.EMPTY : l.getFirst();
    }

    record ItemStackSlotDisplay(ItemStack stack) implements SlotDisplay {
        @Override public List<ItemStack> resolveForStacks(ContextMap context) { return List.of(stack.copy()); }
    }

    record Empty() implements SlotDisplay {
        @Override public List<ItemStack> resolveForStacks(ContextMap context) { return List.of(); }
    }
}
