// Stand-in for Minecraft's DamageSourcePredicate: conditions on a damage source (here: direct or not).
package net.minecraft.advancements.predicates;

import java.util.Optional;

import net.minecraft.world.damagesource.DamageSource;

public record DamageSourcePredicate(Optional<Boolean> isDirect) {
    public boolean matches(DamageSource source) {
        return isDirect.map(d -> d == source.isDirect()).orElse(true);
    }

    public static class Builder {
        private Optional<Boolean> isDirect = Optional.empty();

        public static Builder damageType() { return new Builder(); }

        public Builder isDirect(boolean direct) {
            isDirect = Optional.of(direct);
            return this;
        }

        public DamageSourcePredicate build() { return new DamageSourcePredicate(isDirect); }
    }
}
