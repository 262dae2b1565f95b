// Stand-in for Minecraft's EnchantedItemTrigger: fires when a player enchants an item.
package net.minecraft.advancements.triggers;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.advancements.predicates.ItemPredicate;
import net.minecraft.advancements.predicates.MinMaxBounds;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class EnchantedItemTrigger extends SimpleCriterionTrigger<EnchantedItemTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        // Decoding ignores the input and yields an instance with no conditions and any level
        // count, unlike Minecraft, whose codec reads the fields.
        return MapCodec.unit(new TriggerInstance(Optional.empty(), Optional.empty(), MinMaxBounds.Ints.ANY)).codec();
    }

    public void trigger(ServerPlayer player, ItemStack stack, int levels) {
        trigger(player, i -> i.item().map(p -> p.test(stack)).orElse(true) && i.levels().matches(levels));
    }

    public record TriggerInstance(Optional<Holder<LootItemCondition>> player, Optional<ItemPredicate> item,
            MinMaxBounds.Ints levels) implements SimpleCriterionTrigger.SimpleInstance {
        public static Criterion<TriggerInstance> enchantedItem() {
            return CriteriaTriggers.ENCHANTED_ITEM.createCriterion(
                    new TriggerInstance(Optional.empty(), Optional.empty(), MinMaxBounds.Ints.ANY));
        }
    }
}
