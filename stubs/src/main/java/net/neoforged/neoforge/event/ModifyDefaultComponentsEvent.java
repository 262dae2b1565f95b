// Stand-in for NeoForge's ModifyDefaultComponentsEvent: records, per item, changes to its default data components.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class ModifyDefaultComponentsEvent extends Event implements IModBusEvent {
    @FunctionalInterface
    public interface ComponentModifier {
        void modify(DataComponentMap.Builder builder, HolderLookup.Provider context, Item item);
    }

    private final Map<Item, List<ComponentModifier>> modifiers = new LinkedHashMap<>();

    public void modify(ItemLike item, ComponentModifier modifier) {
        modifiers.computeIfAbsent(item.asItem(), k -> new ArrayList<>()).add(modifier);
    }

    public Map<Item, List<ComponentModifier>> getModifiers() { return modifiers; }
}
