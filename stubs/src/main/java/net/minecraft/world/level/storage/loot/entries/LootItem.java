// Stand-in for Minecraft's LootItem: a pool entry that yields one stack of an item.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootItem extends UniformContainerBase {
    private final Item item;

    LootItem(Item item, int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(weight, quality, conditions, functions);
        this.item = item;
    }

    @Override
    protected ItemStack createBase(LootContext context) { return new ItemStack(item); }

    @Override
    public JsonObject toJson() {
        JsonObject o = baseJson("minecraft:item");
        o.addProperty("name", String.valueOf(BuiltInRegistries.ITEM.getKey(item)));
        return o;
    }

    public static UniformContainerBase.Builder<?> lootTableItem(ItemLike item) {
        Item i = item.asItem();
        return new SimpleBuilder(b -> new LootItem(i, b.weight, b.quality, b.conditions, b.functions));
    }
}
