// Stand-in for NeoForge's LootTableIdCondition: holds when the loot table being rolled has the given id.
package net.neoforged.neoforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootTableIdCondition implements LootItemCondition {
    private final Identifier targetLootTableId;

    private LootTableIdCondition(Identifier targetLootTableId) { this.targetLootTableId = targetLootTableId; }

    public Identifier id() { return targetLootTableId; }

    @Override
    public boolean test(LootContext context) { return context.getQueriedLootTableId().equals(targetLootTableId); }

    @Override
    public JsonElement toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("condition", "neoforge:loot_table_id");
        o.addProperty("loot_table_id", targetLootTableId.toString());
        return o;
    }

    public static Builder builder(Identifier targetLootTableId) { return new Builder(targetLootTableId); }

    public static class Builder implements LootItemCondition.Builder {
        private final Identifier targetLootTableId;

        public Builder(Identifier targetLootTableId) { this.targetLootTableId = targetLootTableId; }

        @Override
        public LootItemCondition build() { return new LootTableIdCondition(targetLootTableId); }
    }
}
