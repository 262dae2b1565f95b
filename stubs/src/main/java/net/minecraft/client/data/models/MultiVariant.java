// Stand-in for Minecraft's MultiVariant: the model variants (model id and x/y rotation) one block state picks from.
package net.minecraft.client.data.models;

import java.util.List;
import java.util.function.UnaryOperator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.Identifier;

public record MultiVariant(List<Variant> variants) {
    public record Variant(Identifier model, int x, int y, boolean uvLock) {
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("model", model.toString());
            if (x != 0) json.addProperty("x", x);
            if (y != 0) json.addProperty("y", y);
            if (uvLock) json.addProperty("uvlock", true);
            return json;
        }
    }

    public MultiVariant with(UnaryOperator<Variant> mutator) { return new MultiVariant(variants.stream().map(mutator).toList()); }

    public JsonElement toJson() {
        if (variants.size() == 1) return variants.get(0).toJson();
        JsonArray array = new JsonArray();
        variants.forEach(v -> array.add(v.toJson()));
        return array;
    }
}
