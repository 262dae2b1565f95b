// Stand-in for Minecraft's ItemUsedOnLocationTrigger: fires when a player uses an item on a block.
package net.minecraft.advancements.triggers;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.advancements.predicates.ItemPredicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class ItemUsedOnLocationTrigger extends SimpleCriterionTrigger<ItemUsedOnLocationTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        return MapCodec.unit(new TriggerInstance(Optional.empty(), Optional.empty())).codec();
    }

    public void trigger(ServerPlayer player, BlockPos pos, ItemStack stack) {
        // The position is ignored here, whereas Minecraft tests a location condition built from
        // the block at that position and the item used.
        trigger(player, i -> i.item().map(p -> p.test(stack)).orElse(true));
    }

    public record TriggerInstance(Optional<Holder<LootItemCondition>> player, Optional<ItemPredicate> item)
            implements SimpleCriterionTrigger.SimpleInstance {
    }
}
