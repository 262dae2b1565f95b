// Stand-in for Minecraft's SpawnEggItem: an item naming the entity type it spawns, used on a block to spawn it there.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    private final net.minecraft.world.entity.EntityType<?> type;

    public SpawnEggItem(Item.Properties properties) {
        super(properties);
        this.type = properties.spawnEggType;
    }

    public net.minecraft.world.entity.EntityType<?> getType() { return type; }

    /** Used on a block: spawns its type at the clicked face (finalized for a spawn-item use) and takes the egg. */
    @Override public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        // Clicking a spawner changes nothing here, unlike Minecraft.
        if (!(context.getLevel() instanceof net.minecraft.server.level.ServerLevel level)) return net.minecraft.world.InteractionResult.SUCCESS;
        var pos = context.getClickedPos().relative(context.getClickedFace());
        if (type.spawn(level, pos, net.minecraft.world.entity.EntitySpawnReason.SPAWN_ITEM_USE) != null)
            context.getItemInHand().consume(1, context.getPlayer());
        return net.minecraft.world.InteractionResult.SUCCESS;
    }
}
