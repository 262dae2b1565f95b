// Stand-in for Minecraft's ExplosionCondition: a drop survives an explosion; without an explosion it always passes.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

public final class ExplosionCondition implements LootItemCondition {
    private ExplosionCondition() {}

    @Override
    public boolean test(LootContext context) { return true; }

    @Override
    public com.google.gson.JsonElement toJson() {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("condition", "minecraft:survives_explosion");
        return o;
    }

    public static LootItemCondition.Builder survivesExplosion() { return ExplosionCondition::new; }
}
