// Stand-in for Minecraft's PlayerPredicate: advancements a player must have done (true) or not done (false).
package net.minecraft.advancements.predicates.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

public record PlayerPredicate(Map<String, Boolean> advancements) {
    public static final Codec<PlayerPredicate> CODEC =
            Codec.unboundedMap(Codec.STRING, Codec.BOOL).xmap(PlayerPredicate::new, PlayerPredicate::advancements);

    public static class Builder {
        private final Map<String, Boolean> advancements = new LinkedHashMap<>();

        public static Builder player() { return new Builder(); }

        public Builder checkAdvancementDone(net.minecraft.resources.Identifier id, boolean done) {
            advancements.put(id.toString(), done);
            return this;
        }

        public PlayerPredicate build() { return new PlayerPredicate(Map.copyOf(advancements)); }
    }
}
