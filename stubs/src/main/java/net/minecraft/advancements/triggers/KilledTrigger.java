// Stand-in for Minecraft's KilledTrigger: fires when a player kills an entity, matching the victim.
package net.minecraft.advancements.triggers;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.advancements.predicates.DamageSourcePredicate;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class KilledTrigger extends SimpleCriterionTrigger<KilledTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        // Decoding ignores the input and yields an instance with no conditions, unlike Minecraft,
        // whose codec reads the player, entity and killing blow.
        return MapCodec.unit(new TriggerInstance(Optional.empty(), Optional.empty(), Optional.empty())).codec();
    }

    public void trigger(ServerPlayer player, Entity victim, DamageSource source) {
        trigger(player, i -> i.entity().map(e -> e.matches(victim)).orElse(true)
                && i.killingBlow().map(k -> k.matches(source)).orElse(true));
    }

    public record TriggerInstance(Optional<Holder<LootItemCondition>> player, Optional<EntityPredicate> entity,
            Optional<DamageSourcePredicate> killingBlow) implements SimpleCriterionTrigger.SimpleInstance {
        public static Criterion<TriggerInstance> playerKilledEntity(EntityPredicate.Builder entity) {
            return CriteriaTriggers.PLAYER_KILLED_ENTITY.createCriterion(
                    new TriggerInstance(Optional.empty(), Optional.of(entity.build()), Optional.empty()));
        }
    }
}
