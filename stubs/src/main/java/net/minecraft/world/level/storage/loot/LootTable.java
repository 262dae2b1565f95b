// Stand-in for Minecraft's LootTable: a parameter set and pools; rolled plainly and encoded to loot-table JSON.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(null, null, List.of());

    public static final Codec<LootTable> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(LootTable input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, input.toJson()));
        }

        @Override
        public <T> DataResult<Pair<LootTable, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.error(() -> "Loot tables are not decoded by the stand-in");
        }
    };

    private final LootContextParamSet paramSet;
    private final Identifier randomSequence;
    private final List<LootPool> pools;

    LootTable(LootContextParamSet paramSet, Identifier randomSequence, List<LootPool> pools) {
        this.paramSet = paramSet;
        this.randomSequence = randomSequence;
        this.pools = List.copyOf(pools);
    }

    public List<ItemStack> getRandomItems(LootParams params, RandomSource random) {
        LootContext context = new LootContext(params, random);
        List<ItemStack> out = new ArrayList<>();
        for (LootPool pool : pools) pool.addRandomItems(out::add, context);
        return out;
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(params, params.getLevel().getRandom());
    }

    public com.google.gson.JsonElement toJson() {
        JsonObject o = new JsonObject();
        if (paramSet != null) o.addProperty("type", "minecraft:" + paramSet.name());
        if (!pools.isEmpty()) {
            JsonArray a = new JsonArray();
            pools.forEach(p -> a.add(p.toJson()));
            o.add("pools", a);
        }
        if (randomSequence != null) o.addProperty("random_sequence", randomSequence.toString());
        return o;
    }

    public static Builder lootTable() { return new Builder(); }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();
        private LootContextParamSet paramSet;
        private Identifier randomSequence;

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public Builder setParamSet(LootContextParamSet paramSet) {
            this.paramSet = paramSet;
            return this;
        }

        public Builder setRandomSequence(Identifier randomSequence) {
            this.randomSequence = randomSequence;
            return this;
        }

        public LootTable build() { return new LootTable(paramSet, randomSequence, pools); }
    }
}
