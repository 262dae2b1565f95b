// Stand-in for Minecraft's EmptyLootItem: a pool entry that yields nothing.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class EmptyLootItem extends UniformContainerBase {
    EmptyLootItem(int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(weight, quality, conditions, functions);
    }

    @Override
    protected ItemStack createBase(LootContext context) { return null; }

    @Override
    public JsonObject toJson() { return baseJson("minecraft:empty"); }

    public static UniformContainerBase.Builder<?> emptyItem() {
        return new SimpleBuilder(b -> new EmptyLootItem(b.weight, b.quality, b.conditions, b.functions));
    }
}
