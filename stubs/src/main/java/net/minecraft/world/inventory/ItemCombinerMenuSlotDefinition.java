// Stand-in for Minecraft's ItemCombinerMenuSlotDefinition: the input and result slot layout of an item combiner menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;

public class ItemCombinerMenuSlotDefinition {
    private final List<SlotDefinition> slots;
    private final SlotDefinition resultSlot;

    ItemCombinerMenuSlotDefinition(List<SlotDefinition> slots, SlotDefinition resultSlot) {
        this.slots = slots;
        this.resultSlot = resultSlot;
    }

    public static Builder create() { return new Builder(); }

    public List<SlotDefinition> getSlots() { return slots; }

    public SlotDefinition getResultSlot() { return resultSlot; }

    public int getNumOfInputSlots() { return slots.size(); }

    public record SlotDefinition(int slotIndex, int x, int y, Predicate<ItemStack> mayPlace) {}

    public static class Builder {
        private final List<SlotDefinition> slots = new ArrayList<>();
        private SlotDefinition result = new SlotDefinition(0, 0, 0, s -> false);

        public Builder withSlot(int index, int x, int y, Predicate<ItemStack> mayPlace) { slots.add(new SlotDefinition(index, x, y, mayPlace)); return this; }

        public Builder withResultSlot(int index, int x, int y) { result = new SlotDefinition(index, x, y, s -> false); return this; }

        public ItemCombinerMenuSlotDefinition build() { return new ItemCombinerMenuSlotDefinition(List.copyOf(slots), result); }
    }
}
