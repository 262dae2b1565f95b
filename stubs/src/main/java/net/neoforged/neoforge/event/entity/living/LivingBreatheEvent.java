// Stand-in for NeoForge's LivingBreatheEvent: whether an entity can breathe, and how much air it uses or refills this tick.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingBreatheEvent extends LivingEvent {
    private boolean canBreathe;
    private int consumeAirAmount;
    private int refillAirAmount;

    public LivingBreatheEvent(LivingEntity entity, boolean canBreathe, int consumeAirAmount, int refillAirAmount) {
        super(entity);
        this.canBreathe = canBreathe;
        this.consumeAirAmount = Math.max(consumeAirAmount, 0);
        this.refillAirAmount = Math.max(refillAirAmount, 0);
    }

    public boolean canBreathe() { return canBreathe; }
    public int getConsumeAirAmount() { return canBreathe ? 0 : consumeAirAmount; }
    public void setConsumeAirAmount(int amount) { this.consumeAirAmount = Math.max(amount, 0); }
    public int getRefillAirAmount() { return canBreathe ? refillAirAmount : 0; }
}
