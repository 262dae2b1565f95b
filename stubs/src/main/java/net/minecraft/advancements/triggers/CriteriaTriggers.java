// Stand-in for Minecraft's CriteriaTriggers: the vanilla trigger instances that code fires, registered as trigger types.
package net.minecraft.advancements.triggers;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public final class CriteriaTriggers {
    public static final PlayerTrigger TICK = register("tick", new PlayerTrigger());
    public static final PlayerTrigger LOCATION = register("location", new PlayerTrigger());
    public static final InventoryChangeTrigger INVENTORY_CHANGED = register("inventory_changed", new InventoryChangeTrigger());
    public static final ConsumeItemTrigger CONSUME_ITEM = register("consume_item", new ConsumeItemTrigger());
    public static final KilledTrigger PLAYER_KILLED_ENTITY = register("player_killed_entity", new KilledTrigger());
    public static final EnchantedItemTrigger ENCHANTED_ITEM = register("enchanted_item", new EnchantedItemTrigger());
    public static final ChangeDimensionTrigger CHANGED_DIMENSION = register("changed_dimension", new ChangeDimensionTrigger());
    public static final ItemUsedOnLocationTrigger ITEM_USED_ON_BLOCK = register("item_used_on_block", new ItemUsedOnLocationTrigger());

    private CriteriaTriggers() {}

    private static <T extends CriterionTrigger<?>> T register(String name, T trigger) {
        return Registry.register(BuiltInRegistries.registry(Registries.TRIGGER_TYPE), Identifier.withDefaultNamespace(name), trigger);
    }
}
