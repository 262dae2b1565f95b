// Stand-in for Minecraft's StructureSet: structures and the placement that spreads them; read from a structure set's JSON, its placement through the codec its type names.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public record StructureSet(List<Holder<Structure>> structures, StructurePlacement placement) {
    public static final Codec<StructureSet> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(StructureSet input, DynamicOps<T> ops, T prefix) {
            // Always fails, unlike Minecraft's codec, which can write structure sets.
            return DataResult.error(() -> "Structure sets are not written by the stand-in");
        }

        @Override
        public <T> DataResult<Pair<StructureSet, T>> decode(DynamicOps<T> ops, T input) {
            // Malformed input throws from Gson rather than giving an error result as Minecraft's
            // codec does.
            JsonObject o = ops.convertTo(JsonOps.INSTANCE, input).getAsJsonObject();
            List<Holder<Structure>> structures = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("structures")) {
                ResourceKey<Structure> key = ResourceKey.create(Registries.STRUCTURE, Identifier.parse(e.getAsJsonObject().get("structure").getAsString()));
                // Drops each entry's weight, which Minecraft keeps with the structure.
                structures.add(BuiltInRegistries.registry(Registries.STRUCTURE).get(key).<Holder<Structure>>map(h -> h)
                        .orElseGet(() -> new Holder.Reference<>(key, null) {}));
            }
            JsonObject placement = o.getAsJsonObject("placement");
            String type = placement.get("type").getAsString();
            MapCodec<? extends StructurePlacement> codec = BuiltInRegistries.registry(Registries.STRUCTURE_PLACEMENT).getValue(Identifier.parse(type));
            if (codec == null) return DataResult.error(() -> "Unknown structure placement " + type);
            return codec.codec().parse(JsonOps.INSTANCE, placement).map(p -> Pair.of(new StructureSet(structures, p), ops.empty()));
        }
    };
}
