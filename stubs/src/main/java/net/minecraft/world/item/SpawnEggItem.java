// Stand-in for Minecraft's SpawnEggItem: an item naming the entity type it spawns.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    private final net.minecraft.world.entity.EntityType<?> type;

    public SpawnEggItem(Item.Properties properties) {
        super(properties);
        this.type = properties.spawnEggType;
    }

    public net.minecraft.world.entity.EntityType<?> getType() { return type; }
}
