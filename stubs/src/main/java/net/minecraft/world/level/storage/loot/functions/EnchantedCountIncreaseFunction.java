// Stand-in for Minecraft's EnchantedCountIncreaseFunction: the looting bonus to a count (not applied here).
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.core.HolderGetter;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.providers.number.floats.ContextFloatProvider;

public final class EnchantedCountIncreaseFunction {
    private EnchantedCountIncreaseFunction() {}

    public static LootItemFunction.Builder lootingMultiplier(HolderGetter<Enchantment> enchantments, ContextFloatProvider count) {
        // Count stays unchanged; Minecraft's adds the count times the looting level.
        return () -> LootItemFunction.of("minecraft:enchanted_count_increase", (stack, context) -> stack, o -> {
            o.addProperty("enchantment", "minecraft:looting");
            o.add("count", count.toJson());
        });
    }
}
