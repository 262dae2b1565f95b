// Stand-in for NeoForge's MobEffectEvent: an effect about to apply to an entity, with an APPLY/DEFAULT/DO_NOT_APPLY result.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class MobEffectEvent extends LivingEvent {
    protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity living, MobEffectInstance effectInstance) { super(living); this.effectInstance = effectInstance; }

    public MobEffectInstance getEffectInstance() { return effectInstance; }

    public static class Applicable extends MobEffectEvent {
        public enum Result { APPLY, DEFAULT, DO_NOT_APPLY }

        /**
         * Stored but never exposed here; NeoForge's Applicable returns it from getEffectSource().
         */
        private final Entity source;
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity living, MobEffectInstance effectInstance, Entity source) {
            super(living, effectInstance);
            this.source = source;
        }

        public void setResult(Result result) { this.result = result; }
        public Result getResult() { return result; }
    }
}
