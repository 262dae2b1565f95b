// Stand-in for Minecraft's SetPotionFunction: names the potion a bottle holds (contents not applied here).
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.core.Holder;
import net.minecraft.world.item.alchemy.Potion;

public final class SetPotionFunction {
    private SetPotionFunction() {}

    public static LootItemFunction.Builder setPotion(Holder<Potion> potion) {
        // Stack returned unchanged; Minecraft sets its potion contents.
        return () -> LootItemFunction.of("minecraft:set_potion", (stack, context) -> stack,
                o -> potion.unwrapKey().ifPresent(k -> o.addProperty("id", k.identifier().toString())));
    }
}
