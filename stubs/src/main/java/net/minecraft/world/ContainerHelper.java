// Stand-in for Minecraft's ContainerHelper: saves and loads a slot list (item id, count, damage per slot).
package net.minecraft.world;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private ContainerHelper() {}

    /**
     * Keeps only id, count and damage; Minecraft saves whole stacks, components included.
     */
    public static void saveAllItems(ValueOutput output, List<ItemStack> items) {
        ValueOutput list = output.child("Items");
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (s.isEmpty()) continue;
            ValueOutput slot = list.child(String.valueOf(i));
            slot.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(s.getItem())));
            slot.putInt("count", s.getCount());
            slot.putInt("damage", s.getDamageValue());
        }
    }

    public static void loadAllItems(ValueInput input, List<ItemStack> items) {
        // Clears every slot first; Minecraft's loadAllItems sets only saved slots.
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY);
        input.child("Items").ifPresent(list -> {
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                list.child(String.valueOf(i)).ifPresent(slot -> {
                    Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(slot.getStringOr("id", "minecraft:air")));
                    if (item == null) return;
                    ItemStack s = new ItemStack(item, slot.getIntOr("count", 1));
                    s.setDamageValue(slot.getIntOr("damage", 0));
                    items.set(index, s);
                });
            }
        });
    }
}
