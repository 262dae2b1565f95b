/*
 * Maps tool items to their tool class and material. A fixed table covers the vanilla tools, and on
 * first use it is merged with the tools from HarvestContent into a cached map. Both of and all
 * read that one cached map, so the first call must come after those content items can be resolved;
 * tools added later never appear in the lookup.
 */
package dev.mite.harvest;

import com.google.common.base.Suppliers;

import dev.mite.core.Material;
import dev.mite.core.ToolType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Material and class lookup for tools.
 *
 * <p>
 * Evaluated lazily, since modded tools come from content registries.
 */
public final class ToolStats {

    private ToolStats() {
    }

    /**
     * The tool class and material of one item; crafting and mining code can both key off this
     * pair.
     */
    public record ToolInfo(ToolType type, Material material) {
    }

    /**
     * Items absent here and from HarvestContent.TOOLS have no entry, so of returns empty for them.
     */
    static final Map<Item, ToolInfo> VANILLA = Map.ofEntries(
            Map.entry(Items.WOODEN_SHOVEL, new ToolInfo(ToolType.SHOVEL, Material.WOOD)),

            Map.entry(Items.COPPER_PICKAXE, new ToolInfo(ToolType.PICKAXE, Material.COPPER)),
            Map.entry(Items.COPPER_AXE, new ToolInfo(ToolType.AXE, Material.COPPER)),
            Map.entry(Items.COPPER_SHOVEL, new ToolInfo(ToolType.SHOVEL, Material.COPPER)),
            Map.entry(Items.COPPER_HOE, new ToolInfo(ToolType.HOE, Material.COPPER)),
            Map.entry(Items.COPPER_SWORD, new ToolInfo(ToolType.SWORD, Material.COPPER)),

            Map.entry(Items.IRON_PICKAXE, new ToolInfo(ToolType.PICKAXE, Material.IRON)),
            Map.entry(Items.IRON_AXE, new ToolInfo(ToolType.AXE, Material.IRON)),
            Map.entry(Items.IRON_SHOVEL, new ToolInfo(ToolType.SHOVEL, Material.IRON)),
            Map.entry(Items.IRON_HOE, new ToolInfo(ToolType.HOE, Material.IRON)),
            Map.entry(Items.IRON_SWORD, new ToolInfo(ToolType.SWORD, Material.IRON)),

            Map.entry(Items.GOLDEN_PICKAXE, new ToolInfo(ToolType.PICKAXE, Material.GOLD)),
            Map.entry(Items.GOLDEN_AXE, new ToolInfo(ToolType.AXE, Material.GOLD)),
            Map.entry(Items.GOLDEN_SHOVEL, new ToolInfo(ToolType.SHOVEL, Material.GOLD)),
            Map.entry(Items.GOLDEN_HOE, new ToolInfo(ToolType.HOE, Material.GOLD)),
            Map.entry(Items.GOLDEN_SWORD, new ToolInfo(ToolType.SWORD, Material.GOLD)),

            Map.entry(Items.COPPER_SPEAR, new ToolInfo(ToolType.SPEAR, Material.COPPER)),
            Map.entry(Items.IRON_SPEAR, new ToolInfo(ToolType.SPEAR, Material.IRON)),
            Map.entry(Items.GOLDEN_SPEAR, new ToolInfo(ToolType.SPEAR, Material.GOLD)),

            Map.entry(Items.SHEARS, new ToolInfo(ToolType.SHEARS, Material.IRON)));

    /**
     * Suppliers.memoize builds the map once on the first get and then keeps returning that same
     * instance.
     */
    private static final Supplier<Map<Item, ToolInfo>> ALL = Suppliers.memoize(() -> {
        // The immutable vanilla map is copied into a HashMap so that content tools can be added to
        // it.
        var map = new HashMap<>(VANILLA);
        // Added after the copy, so a content tool that reuses a vanilla item replaces the vanilla
        // entry.
        HarvestContent.TOOLS.forEach(t -> map.put(t.item().get(), t.info()));
        return map;
    });

    /**
     * Looks up the stack's item and ignores its count and components; an item with no entry gives
     * empty.
     */
    public static Optional<ToolInfo> of(ItemStack stack) {
        return Optional.ofNullable(ALL.get().get(stack.getItem()));
    }

    /**
     * Returns the cached map itself, so every caller shares one instance.
     */
    public static Map<Item, ToolInfo> all() {
        return ALL.get();
    }
}
