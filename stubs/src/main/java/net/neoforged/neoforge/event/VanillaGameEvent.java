// Stand-in for NeoForge's VanillaGameEvent: a vanilla game event at a position, with its context; cancellable.
package net.neoforged.neoforge.event;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class VanillaGameEvent extends Event implements ICancellableEvent {
    private final Level level;
    private final Holder<GameEvent> vanillaEvent;
    /**
     * This stub stores the position but offers no getter, unlike NeoForge's event, which returns
     * it from getEventPosition.
     */
    private final Vec3 position;
    private final GameEvent.Context context;

    public VanillaGameEvent(Level level, Holder<GameEvent> vanillaEvent, Vec3 position, GameEvent.Context context) {
        this.level = level;
        this.vanillaEvent = vanillaEvent;
        this.position = position;
        this.context = context;
    }

    public Level getLevel() { return level; }
    public Entity getCause() { return context.sourceEntity(); }
    public Holder<GameEvent> getVanillaEvent() { return vanillaEvent; }
    public GameEvent.Context getContext() { return context; }
}
