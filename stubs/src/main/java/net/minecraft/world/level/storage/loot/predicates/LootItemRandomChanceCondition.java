// Stand-in for Minecraft's LootItemRandomChanceCondition: passes with a fixed chance.
package net.minecraft.world.level.storage.loot.predicates;

public final class LootItemRandomChanceCondition {
    private LootItemRandomChanceCondition() {}

    public static LootItemCondition.Builder randomChance(float chance) {
        return () -> LootItemCondition.of("minecraft:random_chance", c -> c.getRandom().nextFloat() < chance, o -> o.addProperty("chance", chance));
    }
}
