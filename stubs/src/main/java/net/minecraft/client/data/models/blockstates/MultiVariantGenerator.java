// Stand-in for Minecraft's MultiVariantGenerator: a "variants" blockstate file, keyed by property values.
package net.minecraft.client.data.models.blockstates;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.client.data.models.MultiVariant;
import net.minecraft.world.level.block.Block;

public class MultiVariantGenerator implements BlockModelDefinitionGenerator {
    private final Block block;
    private final Map<String, MultiVariant> variants;

    public MultiVariantGenerator(Block block, Map<String, MultiVariant> variants) {
        this.block = block;
        this.variants = variants;
    }

    public static MultiVariantGenerator dispatch(Block block, MultiVariant variant) {
        Map<String, MultiVariant> map = new LinkedHashMap<>();
        map.put("", variant);
        return new MultiVariantGenerator(block, map);
    }

    public MultiVariantGenerator with(PropertyDispatch dispatch) {
        Map<String, MultiVariant> out = new LinkedHashMap<>();
        variants.forEach((key, variant) -> dispatch.entries().forEach((value, mutator) ->
                out.put(key.isEmpty() ? value : key + "," + value, variant.with(mutator))));
        return new MultiVariantGenerator(block, out);
    }

    public Map<String, MultiVariant> variants() { return variants; }

    @Override
    public Block block() { return block; }

    @Override
    public JsonElement create() {
        JsonObject v = new JsonObject();
        variants.forEach((key, variant) -> v.add(key, variant.toJson()));
        JsonObject json = new JsonObject();
        json.add("variants", v);
        return json;
    }
}
