// Stand-in for Minecraft's ChangeDimensionTrigger: fires when a player moves between levels.
package net.minecraft.advancements.triggers;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class ChangeDimensionTrigger extends SimpleCriterionTrigger<ChangeDimensionTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        // Decoding ignores the input and always yields an instance with no conditions, unlike
        // Minecraft, whose codec reads the player, from and to fields.
        return MapCodec.unit(new TriggerInstance(Optional.empty(), Optional.empty(), Optional.empty())).codec();
    }

    public void trigger(ServerPlayer player, ResourceKey<Level> from, ResourceKey<Level> to) {
        trigger(player, i -> i.matches(from, to));
    }

    public record TriggerInstance(Optional<Holder<LootItemCondition>> player, Optional<ResourceKey<Level>> from,
            Optional<ResourceKey<Level>> to) implements SimpleCriterionTrigger.SimpleInstance {
        public static Criterion<TriggerInstance> changedDimensionTo(ResourceKey<Level> to) {
            return CriteriaTriggers.CHANGED_DIMENSION.createCriterion(
                    new TriggerInstance(Optional.empty(), Optional.empty(), Optional.of(to)));
        }

        public static Criterion<TriggerInstance> changedDimension(ResourceKey<Level> from, ResourceKey<Level> to) {
            return CriteriaTriggers.CHANGED_DIMENSION.createCriterion(
                    new TriggerInstance(Optional.empty(), Optional.of(from), Optional.of(to)));
        }

        public boolean matches(ResourceKey<Level> from, ResourceKey<Level> to) {
            return this.from.map(f -> f.equals(from)).orElse(true) && this.to.map(t -> t.equals(to)).orElse(true);
        }
    }
}
