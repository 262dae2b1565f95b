// Stand-in for NeoForge's ICondition: a load condition on a data entry, tested against a context; written as its codec's id and fields.
package net.neoforged.neoforge.common.conditions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface ICondition {
    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    /** The condition as a data entry's "neoforge:conditions" list holds it: the id of its codec and its fields. */
    @SuppressWarnings("unchecked")
    static JsonObject toJson(ICondition condition) {
        JsonObject o = new JsonObject();
        o.addProperty("type", String.valueOf(NeoForgeRegistries.CONDITION_CODECS.getKey(condition.codec())));
        JsonElement body = ((MapCodec<ICondition>) condition.codec()).codec().encodeStart(JsonOps.INSTANCE, condition).getOrThrow();
        if (body.isJsonObject()) body.getAsJsonObject().entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    static ICondition fromJson(JsonElement json) {
        String type = json.getAsJsonObject().get("type").getAsString();
        MapCodec<? extends ICondition> codec = NeoForgeRegistries.CONDITION_CODECS.getValue(Identifier.parse(type));
        if (codec == null) throw new IllegalArgumentException("unknown condition " + type);
        return codec.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
    }

    interface IContext {
        IContext EMPTY = new IContext() {};
    }
}
