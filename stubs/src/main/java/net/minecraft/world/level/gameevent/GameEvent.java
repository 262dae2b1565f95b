// Stand-in for Minecraft's GameEvent: a vibration-style event kind with its notification radius; constants are registry holders.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public record GameEvent(int notificationRadius) {
    private static final ResourceKey<net.minecraft.core.Registry<GameEvent>> REGISTRY =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("game_event"));

    public static final Holder.Reference<GameEvent> BLOCK_CHANGE = register("block_change");
    public static final Holder.Reference<GameEvent> FLUID_PICKUP = register("fluid_pickup");
    public static final Holder.Reference<GameEvent> FLUID_PLACE = register("fluid_place");
    public static final Holder.Reference<GameEvent> ITEM_INTERACT_START = register("item_interact_start");
    public static final Holder.Reference<GameEvent> ITEM_INTERACT_FINISH = register("item_interact_finish");

    private static Holder.Reference<GameEvent> register(String name) {
        return new Holder.Reference<>(ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace(name)), new GameEvent(16)) {};
    }

    public record Context(@Nullable Entity sourceEntity, @Nullable BlockState affectedState) {
        public static Context of(@Nullable Entity entity) { return new Context(entity, null); }
        public static Context of(@Nullable Entity entity, @Nullable BlockState state) { return new Context(entity, state); }
        public static Context of(@Nullable BlockState state) { return new Context(null, state); }
    }
}
