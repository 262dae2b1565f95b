// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: the stacks a creative tab lists, with their visibility.
package net.neoforged.neoforge.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;
    private final Map<ItemStack, CreativeModeTab.TabVisibility> entries;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey,
            Map<ItemStack, CreativeModeTab.TabVisibility> entries) {
        this.tab = tab;
        this.tabKey = tabKey;
        this.entries = entries;
    }

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey) { this(tab, tabKey, new LinkedHashMap<>()); }

    public Map<ItemStack, CreativeModeTab.TabVisibility> getEntries() { return entries; }

    /**
     * Keys stacks by identity; NeoForge's event matches stacks by item and components.
     */
    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) { entries.put(stack, visibility); }

    public void removeIf(Predicate<ItemStack> filter, CreativeModeTab.TabVisibility visibility) {
        entries.entrySet().removeIf(e -> filter.test(e.getKey()));
    }
}
