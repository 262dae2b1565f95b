// Stand-in for NeoForge's LivingEvent: an event about a living entity; the jump event is its one nested kind here.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class LivingEvent extends EntityEvent {
    private final LivingEntity livingEntity;

    protected LivingEvent(LivingEntity entity) { super(entity); this.livingEntity = entity; }

    @Override public LivingEntity getEntity() { return livingEntity; }

    public static class LivingJumpEvent extends LivingEvent {
        public LivingJumpEvent(LivingEntity e) { super(e); }
    }
}
