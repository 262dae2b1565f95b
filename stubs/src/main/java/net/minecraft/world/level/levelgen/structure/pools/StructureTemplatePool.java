// Stand-in for Minecraft's StructureTemplatePool: a pool of weighted template elements, read from a template pool's JSON (each element kept as its JSON, once per weight).
package net.minecraft.world.level.levelgen.structure.pools;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.List;

public class StructureTemplatePool {
    public static final Codec<StructureTemplatePool> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(StructureTemplatePool input, DynamicOps<T> ops, T prefix) {
            // Always fails; Minecraft's codec can write pools.
            return DataResult.error(() -> "Template pools are not written by the stand-in");
        }

        @Override
        public <T> DataResult<Pair<StructureTemplatePool, T>> decode(DynamicOps<T> ops, T input) {
            List<Object> templates = new ArrayList<>();
            for (JsonElement e : ops.convertTo(JsonOps.INSTANCE, input).getAsJsonObject().getAsJsonArray("elements")) {
                // Keeps each element's raw JSON instead of a decoded pool element, and ignores the
                // pool's fallback, which Minecraft reads.
                for (int i = 0; i < e.getAsJsonObject().get("weight").getAsInt(); i++) templates.add(e.getAsJsonObject().get("element"));
            }
            return DataResult.success(Pair.of(new StructureTemplatePool(templates), ops.empty()));
        }
    };

    private final List<Object> templates;

    public StructureTemplatePool(List<Object> templates) {
        this.templates = List.copyOf(templates);
    }

    public List<Object> getTemplates() { return templates; }
}
