// Stand-in for Minecraft's LootItemKilledByPlayerCondition: passes when the context names a killing player.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class LootItemKilledByPlayerCondition {
    private LootItemKilledByPlayerCondition() {}

    public static LootItemCondition.Builder killedByPlayer() {
        return () -> LootItemCondition.of("minecraft:killed_by_player", c -> c.hasParameter(LootContextParams.LAST_DAMAGE_PLAYER));
    }
}
