// Stand-in for Minecraft's LootContext: the params and random source one loot roll reads.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private Identifier queriedLootTableId = Identifier.withDefaultNamespace("empty");

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public RandomSource getRandom() { return random; }

    public ServerLevel getLevel() { return params.getLevel(); }

    public Identifier getQueriedLootTableId() { return queriedLootTableId; }

    public void setQueriedLootTableId(Identifier id) { this.queriedLootTableId = id; }

    public boolean hasParameter(LootContextParam<?> param) { return params.hasParameter(param); }

    /**
     * A missing parameter gives null here, while Minecraft's LootContext throws for it.
     */
    public <T> T getParameter(LootContextParam<T> param) { return params.getParameter(param); }

    public enum EntityTarget {
        THIS, DIRECT_ATTACKER
    }
}
