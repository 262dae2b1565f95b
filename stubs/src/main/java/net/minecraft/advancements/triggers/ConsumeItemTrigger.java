// Stand-in for Minecraft's ConsumeItemTrigger: fires when a player finishes using (eating, drinking) an item.
package net.minecraft.advancements.triggers;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.advancements.predicates.ItemPredicate;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class ConsumeItemTrigger extends SimpleCriterionTrigger<ConsumeItemTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        // Decoding ignores the input and yields an instance with no conditions, unlike Minecraft,
        // whose codec reads them.
        return MapCodec.unit(new TriggerInstance(Optional.empty(), Optional.empty())).codec();
    }

    public void trigger(ServerPlayer player, ItemStack stack) {
        trigger(player, i -> i.item().map(p -> p.test(stack)).orElse(true));
    }

    public record TriggerInstance(Optional<Holder<LootItemCondition>> player, Optional<ItemPredicate> item)
            implements SimpleCriterionTrigger.SimpleInstance {
        public static Criterion<TriggerInstance> usedItem(ItemPredicate.Builder item) {
            return CriteriaTriggers.CONSUME_ITEM.createCriterion(new TriggerInstance(Optional.empty(), Optional.of(item.build())));
        }
    }
}
