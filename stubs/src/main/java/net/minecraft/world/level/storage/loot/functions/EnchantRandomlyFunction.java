// Stand-in for Minecraft's EnchantRandomlyFunction: enchants the stack with one of the listed enchantments (not applied here).
package net.minecraft.world.level.storage.loot.functions;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;

import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantRandomlyFunction {
    private EnchantRandomlyFunction() {}

    public static class Builder implements LootItemFunction.Builder {
        private final List<Holder<Enchantment>> options = new ArrayList<>();

        public Builder() {
        }

        public Builder withEnchantment(Holder<Enchantment> enchantment) {
            options.add(enchantment);
            return this;
        }

        @Override
        public LootItemFunction build() {
            List<Holder<Enchantment>> list = List.copyOf(options);
            // The stack is returned unenchanted; Minecraft's function adds one random enchantment
            // from the options.
            return LootItemFunction.of("minecraft:enchant_randomly", (stack, context) -> stack, o -> {
                JsonArray a = new JsonArray();
                list.forEach(h -> h.unwrapKey().ifPresent(k -> a.add(k.identifier().toString())));
                o.add("options", a);
            });
        }
    }
}
