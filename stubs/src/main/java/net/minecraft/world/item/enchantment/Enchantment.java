// Stand-in for Minecraft's Enchantment: an enchantment's definition (items, weight, levels, costs, slots) and its effect components.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Unlike the game's Enchantment record, this one has no exclusive-set component, so no
 * enchantments are marked as incompatible here.
 */
public record Enchantment(Component description, EnchantmentDefinition definition, DataComponentMap effects) {
    public static Cost dynamicCost(int base, int perLevel) { return new Cost(base, perLevel); }

    public static EnchantmentDefinition definition(HolderSet<Item> supportedItems, int weight, int maxLevel, Cost minCost, Cost maxCost, int anvilCost, EquipmentSlotGroup... slots) {
        return new EnchantmentDefinition(supportedItems, Optional.empty(), weight, maxLevel, minCost, maxCost, anvilCost, List.of(slots));
    }

    public static Builder enchantment(EnchantmentDefinition definition) { return new Builder(definition); }

    public int getMaxLevel() { return definition.maxLevel(); }
    public int getMinLevel() { return 1; }
    public int getWeight() { return definition.weight(); }
    public int getMinCost(int level) { return definition.minCost().calculate(level); }
    public int getMaxCost(int level) { return definition.maxCost().calculate(level); }
    public boolean isSupportedItem(ItemStack stack) { for (var h : definition.supportedItems()) if (stack.is(h.value())) return true; return false; }
    public <T> T getEffect(DataComponentType<T> type) { return effects.get(type); }

    public record Cost(int base, int perLevelAboveFirst) {
        public int calculate(int level) { return base + perLevelAboveFirst * (level - 1); }
    }

    public record EnchantmentDefinition(HolderSet<Item> supportedItems, Optional<HolderSet<Item>> primaryItems, int weight, int maxLevel, Cost minCost, Cost maxCost, int anvilCost, List<EquipmentSlotGroup> slots) {}

    public static class Builder {
        private final EnchantmentDefinition definition;
        private final Map<DataComponentType<?>, Object> effects = new LinkedHashMap<>();

        public Builder(EnchantmentDefinition definition) { this.definition = definition; }

        @SuppressWarnings("unchecked")
        private void addToList(DataComponentType<?> type, Object entry) {
            ((List<Object>) effects.computeIfAbsent(type, t -> new ArrayList<>())).add(entry);
        }

        public Builder withEffect(DataComponentType<?> type, EnchantmentTarget enchanted, EnchantmentTarget affected, Object effect, LootItemCondition.Builder requirements) {
            addToList(type, new TargetedConditionalEffect<>(enchanted, affected, effect, Optional.ofNullable(requirements).map(LootItemCondition.Builder::build)));
            return this;
        }

        public Builder withEffect(DataComponentType<?> type, EnchantmentTarget enchanted, EnchantmentTarget affected, Object effect) { return withEffect(type, enchanted, affected, effect, null); }

        public Builder withEffect(DataComponentType<?> type, Object effect, LootItemCondition.Builder requirements) {
            addToList(type, new ConditionalEffect<>(effect, Optional.ofNullable(requirements).map(LootItemCondition.Builder::build)));
            return this;
        }

        public Builder withEffect(DataComponentType<?> type, Object effect) {
            if (type == EnchantmentEffectComponents.ATTRIBUTES) addToList(type, effect);
            else addToList(type, new ConditionalEffect<>(effect, Optional.empty()));
            return this;
        }

        public <T> Builder withSpecialEffect(DataComponentType<T> type, T value) { effects.put(type, value); return this; }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public Enchantment build(Identifier id) {
            DataComponentMap.Builder b = DataComponentMap.builder();
            effects.forEach((type, value) -> b.set((DataComponentType) type, value instanceof List<?> l ? List.copyOf(l) : value));
            return new Enchantment(Component.translatable("enchantment." + id.getNamespace() + "." + id.getPath()), definition, b.build());
        }
    }
}
