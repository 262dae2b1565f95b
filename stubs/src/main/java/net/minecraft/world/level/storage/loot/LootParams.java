// Stand-in for Minecraft's LootParams: a level and the parameters a loot table is rolled with.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final LootContextParamSet paramSet;

    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, LootContextParamSet paramSet) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.paramSet = paramSet;
    }

    public ServerLevel getLevel() { return level; }

    public boolean hasParameter(LootContextParam<?> param) { return params.containsKey(param); }

    /**
     * A missing parameter gives null in this stub; Minecraft's LootParams throws
     * NoSuchElementException.
     */
    @SuppressWarnings("unchecked")
    public <T> T getParameter(LootContextParam<T> param) { return (T) params.get(param); }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        /**
         * Nothing is checked here; Minecraft throws when a parameter the set requires is missing.
         */
        public LootParams create(LootContextParamSet paramSet) { return new LootParams(level, params, paramSet); }
    }
}
