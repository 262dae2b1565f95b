// Stand-in for Minecraft's ItemModelGenerators: writes item models and client item definitions for common item shapes.
package net.minecraft.client.data.models;

import java.util.function.BiConsumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.client.data.models.model.ModelInstance;
import net.minecraft.client.data.models.model.ModelTemplate;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.client.data.models.model.TextureMapping;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class ItemModelGenerators {
    public final ItemModelOutput itemModelOutput;
    public final BiConsumer<Identifier, ModelInstance> modelOutput;

    public ItemModelGenerators(ItemModelOutput itemModelOutput, BiConsumer<Identifier, ModelInstance> modelOutput) {
        this.itemModelOutput = itemModelOutput;
        this.modelOutput = modelOutput;
    }

    public static JsonObject plainModel(Identifier model) {
        JsonObject inner = new JsonObject();
        inner.addProperty("type", "minecraft:model");
        inner.addProperty("model", model.toString());
        JsonObject json = new JsonObject();
        json.add("model", inner);
        return json;
    }

    public Identifier createFlatItemModel(Item item, ModelTemplate template) {
        return template.create(item, TextureMapping.layer0(item), modelOutput);
    }

    public Identifier createFlatItemModel(Item item, String suffix, ModelTemplate template) {
        return template.createWithSuffix(item, suffix, TextureMapping.layer0(TextureMapping.getItemTexture(item, suffix)), modelOutput);
    }

    public void generateFlatItem(Item item, ModelTemplate template) {
        itemModelOutput.accept(item, plainModel(createFlatItemModel(item, template)));
    }

    public void generateBow(Item item) {
        // Only the three pulling models are written here. The idle branch points at item/<name>,
        // but no model is made for it. Minecraft's generateBow also writes that idle model from
        // the BOW template.
        Identifier base = TextureMapping.getItemTexture(item);
        JsonArray entries = new JsonArray();
        float[] thresholds = {0.0F, 0.65F, 0.9F};
        JsonObject first = null;
        for (int i = 0; i < 3; i++) {
            JsonObject model = plainModel(createFlatItemModel(item, "_pulling_" + i, ModelTemplates.BOW)).getAsJsonObject("model");
            if (first == null) first = model;
            JsonObject entry = new JsonObject();
            entry.addProperty("threshold", thresholds[i]);
            entry.add("model", model);
            entries.add(entry);
        }
        JsonObject pulling = new JsonObject();
        pulling.addProperty("type", "minecraft:range_dispatch");
        pulling.addProperty("property", "minecraft:use_duration");
        pulling.addProperty("scale", 0.05F);
        pulling.add("entries", entries);
        pulling.add("fallback", first);
        itemModelOutput.accept(item, condition("minecraft:using_item", pulling, plainModel(base).getAsJsonObject("model")));
    }

    public void generateFishingRod(Item item) {
        Identifier base = createFlatItemModel(item, ModelTemplates.FLAT_HANDHELD_ROD_ITEM);
        Identifier cast = createFlatItemModel(item, "_cast", ModelTemplates.FLAT_HANDHELD_ROD_ITEM);
        itemModelOutput.accept(item, condition("minecraft:fishing_rod/cast", plainModel(cast).getAsJsonObject("model"),
                plainModel(base).getAsJsonObject("model")));
    }

    private static JsonObject condition(String property, JsonObject onTrue, JsonObject onFalse) {
        JsonObject inner = new JsonObject();
        inner.addProperty("type", "minecraft:condition");
        inner.addProperty("property", property);
        inner.add("on_true", onTrue);
        inner.add("on_false", onFalse);
        JsonObject json = new JsonObject();
        json.add("model", inner);
        return json;
    }
}
