// Stand-in for Minecraft's LootTable: a parameter set and pools; rolled plainly (then through the global loot modifiers), written to and read from loot-table JSON.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(null, null, List.of());

    public static final Codec<LootTable> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(LootTable input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, input.toJson()));
        }

        @Override
        public <T> DataResult<Pair<LootTable, T>> decode(DynamicOps<T> ops, T input) {
            try {
                JsonObject o = ops.convertTo(JsonOps.INSTANCE, input).getAsJsonObject();
                Builder b = lootTable();
                if (o.has("type")) b.setParamSet(new LootContextParamSet(Identifier.parse(o.get("type").getAsString()).getPath()));
                if (o.has("pools")) o.getAsJsonArray("pools").forEach(p -> b.pools.add(LootPool.fromJson(p)));
                if (o.has("random_sequence")) b.setRandomSequence(Identifier.parse(o.get("random_sequence").getAsString()));
                return DataResult.success(Pair.of(b.build(), ops.empty()));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Not a loot table: " + e);
            }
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

    /** Rolls the pools; a table loaded under an id then goes through the server's global loot modifiers. */
    public List<ItemStack> getRandomItems(LootParams params, RandomSource random) {
        LootContext context = new LootContext(params, random);
        Identifier id = BuiltInRegistries.registry(Registries.LOOT_TABLE).getKey(this);
        if (id != null) context.setQueriedLootTableId(id);
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        // Stacks pass through whole; Minecraft's LootTable splits a stack larger than its item's
        // max stack size into several.
        getRandomItemsRaw(context, out::add);
        MinecraftServer server = params.getLevel() == null ? null : params.getLevel().getServer();
        if (id != null && server != null) {
            for (IGlobalLootModifier modifier : server.reloadableRegistries().lootModifiers()) out = modifier.apply(out, context);
        }
        return out;
    }

    /** Rolls the pools alone. */
    public void getRandomItemsRaw(LootContext context, Consumer<ItemStack> output) {
        // Only the pools run; Minecraft's table also applies its own table-level functions to each
        // stack, which this stub has no field for.
        for (LootPool pool : pools) pool.addRandomItems(output, context);
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        // The level's random is used even when a random sequence is stored; Minecraft draws from
        // that named sequence when the table sets one.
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
