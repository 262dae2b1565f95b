// Stand-in for NeoForge's LivingFallEvent: an entity landing after a fall, with its distance and damage multiplier; cancellable.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingFallEvent extends LivingEvent implements ICancellableEvent {
    private final double distance;
    private final float damageMultiplier;

    public LivingFallEvent(LivingEntity entity, double distance, float damageMultiplier) {
        super(entity);
        this.distance = distance;
        this.damageMultiplier = damageMultiplier;
    }

    public double getDistance() { return distance; }
    public float getDamageMultiplier() { return damageMultiplier; }
}
