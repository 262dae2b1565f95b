// Stand-in for NeoForge's WithConditions: a value carried with the conditions that gate it.
package net.neoforged.neoforge.common.conditions;

import java.util.ArrayList;
import java.util.List;

public record WithConditions<A>(List<ICondition> conditions, A carrier) {
    public WithConditions(A carrier) { this(List.of(), carrier); }

    public static <A> Builder<A> builder(A carrier) { return new Builder<A>().withCarrier(carrier); }

    public static class Builder<T> {
        private final List<ICondition> conditions = new ArrayList<>();
        private T carrier;

        public Builder<T> addCondition(ICondition... condition) { conditions.addAll(List.of(condition)); return this; }
        public Builder<T> withCarrier(T carrier) { this.carrier = carrier; return this; }
        public WithConditions<T> build() { return new WithConditions<>(List.copyOf(conditions), carrier); }
    }
}
