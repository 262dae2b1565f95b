// Stand-in for Minecraft's PlayerTrigger: fires for a player (tick, location) and matches an entity predicate on them.
package net.minecraft.advancements.triggers;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class PlayerTrigger extends SimpleCriterionTrigger<PlayerTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        // Decoding ignores the input and yields an instance with no conditions, unlike Minecraft,
        // whose codec reads them.
        return MapCodec.unit(new TriggerInstance(Optional.empty(), Optional.empty())).codec();
    }

    public void trigger(ServerPlayer player) {
        trigger(player, i -> i.matches(player));
    }

    public record TriggerInstance(Optional<Holder<LootItemCondition>> player, Optional<EntityPredicate> entity)
            implements SimpleCriterionTrigger.SimpleInstance {
        public static Criterion<TriggerInstance> tick() {
            return CriteriaTriggers.TICK.createCriterion(new TriggerInstance(Optional.empty(), Optional.empty()));
        }

        public static Criterion<TriggerInstance> located(EntityPredicate.Builder entity) {
            return CriteriaTriggers.LOCATION.createCriterion(new TriggerInstance(Optional.empty(), Optional.of(entity.build())));
        }

        public boolean matches(ServerPlayer player) {
            return entity.map(e -> e.matches(player)).orElse(true);
        }
    }
}
