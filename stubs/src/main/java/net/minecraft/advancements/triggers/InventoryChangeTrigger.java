// Stand-in for Minecraft's InventoryChangeTrigger: every listed item predicate must match the changed stack or the inventory.
package net.minecraft.advancements.triggers;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.advancements.predicates.ItemPredicate;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class InventoryChangeTrigger extends SimpleCriterionTrigger<InventoryChangeTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        // Decoding ignores the input and yields an instance with no item predicates, unlike
        // Minecraft, whose codec reads them.
        return MapCodec.unit(new TriggerInstance(Optional.empty(), List.of())).codec();
    }

    public void trigger(ServerPlayer player, Inventory inventory, ItemStack changed) {
        trigger(player, i -> i.matches(inventory, changed));
    }

    public record TriggerInstance(Optional<Holder<LootItemCondition>> player, List<ItemPredicate> items)
            implements SimpleCriterionTrigger.SimpleInstance {
        public static Criterion<TriggerInstance> hasItems(ItemPredicate.Builder... items) {
            return CriteriaTriggers.INVENTORY_CHANGED.createCriterion(new TriggerInstance(Optional.empty(),
                    Arrays.stream(items).map(ItemPredicate.Builder::build).toList()));
        }

        public static Criterion<TriggerInstance> hasItems(ItemLike... items) {
            return CriteriaTriggers.INVENTORY_CHANGED.createCriterion(new TriggerInstance(Optional.empty(),
                    Arrays.stream(items).map(i -> new ItemPredicate(Optional.of(List.of(i.asItem())), Optional.empty())).toList()));
        }

        public boolean matches(Inventory inventory, ItemStack changed) {
            // Slot counts are not checked, and each predicate passes if the changed stack or any
            // slot matches, empty slots included; with a single predicate, Minecraft tests only
            // the changed stack.
            return items.stream().allMatch(p -> p.test(changed) || contains(inventory, p));
        }

        private static boolean contains(Inventory inventory, ItemPredicate p) {
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                if (p.test(inventory.getItem(i))) return true;
            }
            return false;
        }
    }
}
