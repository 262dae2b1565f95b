// Stand-in for Minecraft's CriteriaTriggers: the vanilla trigger instances that code fires.
package net.minecraft.advancements.triggers;

public final class CriteriaTriggers {
    public static final PlayerTrigger TICK = new PlayerTrigger();
    public static final PlayerTrigger LOCATION = new PlayerTrigger();
    public static final InventoryChangeTrigger INVENTORY_CHANGED = new InventoryChangeTrigger();
    public static final ConsumeItemTrigger CONSUME_ITEM = new ConsumeItemTrigger();
    public static final KilledTrigger PLAYER_KILLED_ENTITY = new KilledTrigger();
    public static final EnchantedItemTrigger ENCHANTED_ITEM = new EnchantedItemTrigger();
    public static final ChangeDimensionTrigger CHANGED_DIMENSION = new ChangeDimensionTrigger();
    public static final ItemUsedOnLocationTrigger ITEM_USED_ON_BLOCK = new ItemUsedOnLocationTrigger();

    private CriteriaTriggers() {}
}
