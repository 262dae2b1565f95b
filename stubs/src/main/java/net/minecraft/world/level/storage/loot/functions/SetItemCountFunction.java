// Stand-in for Minecraft's SetItemCountFunction: sets the stack count from an int provider.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProvider;

public final class SetItemCountFunction {
    private SetItemCountFunction() {}

    public static LootItemFunction.Builder setCount(ContextIntProvider count) {
        return () -> LootItemFunction.of("minecraft:set_count", (stack, context) -> {
            stack.setCount(count.getInt(context));
            return stack;
        }, o -> o.add("count", count.toJson()));
    }
}
