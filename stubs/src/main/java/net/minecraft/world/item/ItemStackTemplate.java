// Stand-in for Minecraft's ItemStackTemplate: an item, a count and a component patch to make stacks from.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;

public record ItemStackTemplate(Holder<Item> item, int count, DataComponentPatch components) {
    public ItemStackTemplate(Item item, int count) { this(BuiltInRegistries.ITEM.wrapAsHolder(item), count, DataComponentPatch.EMPTY); }
    public ItemStackTemplate(Item item, DataComponentPatch components) { this(BuiltInRegistries.ITEM.wrapAsHolder(item), 1, components); }
    public ItemStackTemplate(Item item) { this(item, 1); }

    public ItemStack create() {
        ItemStack stack = new ItemStack(item.value(), count);
        stack.applyPatch(components);
        return stack;
    }
}
