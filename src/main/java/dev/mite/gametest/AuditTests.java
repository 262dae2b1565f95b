/*
 * Registers three game tests that audit Hardscrabble content against the classpath and the running
 * server. The item audit walks each registered item in the hardscrabble namespace, loads its item
 * definition JSON, follows every model reference and its parent chain down to texture files, and
 * looks up the description key in the English and French lang files. The loot audit resolves each
 * block's loot table key, and the recipe audit checks result ids in recipe files and then scans
 * the displayed results of loaded recipes against a blacklist tag. Each test gathers problems into
 * a list and asserts once at the end, so one run reports every failure.
 */
package dev.mite.gametest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.mite.enchanting.EnchantingContent;
import dev.mite.material.MaterialItems;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmithingTrimRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jspecify.annotations.Nullable;

/**
 * Content audits: checks that the mod's items, blocks and recipes only reference resources and items that exist.
 */
public final class AuditTests {
    private AuditTests() {}

    /**
     * Reads a classpath resource by adding a leading slash, returning null only when the resource
     * is absent so callers can tell missing from malformed. Read errors are rethrown with the path
     * as the message, while malformed JSON surfaces as Gson's unchecked parse exception.
     */
    public static @Nullable JsonElement json(String path) {
        InputStream in = AuditTests.class.getResourceAsStream("/" + path);
        if (in == null) return null;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }

    private static boolean exists(String path) {
        return AuditTests.class.getResource("/" + path) != null;
    }

    /**
     * Recursive walk over an item definition tree. A "model" key with a string value is a model
     * id; every other value is descended into, including a "model" value that is an object. For
     * example, {"model":{"type":"minecraft:model","model":"hardscrabble:item/x"}} recurses through
     * the outer object and checks hardscrabble:item/x.
     */
    private static void checkModels(JsonElement e, String owner, List<String> problems) {
        if (e instanceof JsonObject o) {
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                if (entry.getKey().equals("model") && entry.getValue().isJsonPrimitive()) {
                    checkModel(entry.getValue().getAsString(), owner, problems);
                } else {
                    checkModels(entry.getValue(), owner, problems);
                }
            }
        } else if (e != null && e.isJsonArray()) {
            // Arrays, such as lists of cases or entries, are walked element by element; other
            // primitives are ignored.
            e.getAsJsonArray().forEach(c -> checkModels(c, owner, problems));
        }
    }

    /**
     * Resolves a model id to assets/hardscrabble/models/<path>.json, records it if absent, then
     * follows its parent and checks its textures, reporting everything under the owning item. An
     * id without a namespace parses as minecraft, so a parent such as item/generated ends the
     * recursion at the namespace check.
     */
    private static void checkModel(String model, String owner, List<String> problems) {
        Identifier id = Identifier.parse(model);
        if (!id.getNamespace().equals("hardscrabble")) return; // only the mod's own models are checked
        JsonElement m = json("assets/hardscrabble/models/" + id.getPath() + ".json");
        if (m == null) { problems.add(owner + ": model " + model); return; }
        // Expects the model file to be a JSON object and each texture value to be a string;
        // otherwise Gson throws and the test fails on that exception.
        JsonObject o = m.getAsJsonObject();
        if (o.has("parent")) checkModel(o.get("parent").getAsString(), owner, problems);
        if (!o.has("textures")) return;
        for (Map.Entry<String, JsonElement> t : o.getAsJsonObject("textures").entrySet()) {
            String v = t.getValue().getAsString();
            // Values starting with # point to another texture variable in the same model, not to a
            // file.
            if (v.startsWith("#")) continue;
            Identifier tex = Identifier.parse(v);
            // For example, hardscrabble:item/copper_nugget must exist as
            // assets/hardscrabble/textures/item/copper_nugget.png.
            if (tex.getNamespace().equals("hardscrabble")
                    && !exists("assets/hardscrabble/textures/" + tex.getPath() + ".png")) {
                problems.add(owner + ": texture " + v);
            }
        }
    }

    /**
     * Asset-integrity check: every Hardscrabble item has an item definition and an en/fr display name, and every
     * model + texture its JSON references resolves to a real resource.
     */
    public static void register() {
        MiteGameTests.add("audit_items_assets", 20, h -> {
            // Both lang files are loaded once, before the loop, and every item's key is looked up
            // as a top-level entry.
            JsonObject en = json("assets/hardscrabble/lang/en_us.json").getAsJsonObject();
            JsonObject fr = json("assets/hardscrabble/lang/fr_fr.json").getAsJsonObject();
            List<String> problems = new ArrayList<>();
            for (Identifier id : BuiltInRegistries.ITEM.keySet()) {
                if (!id.getNamespace().equals("hardscrabble")) continue;
                Item item = BuiltInRegistries.ITEM.getValue(id);
                // For example, item hardscrabble:flint_hatchet needs
                // assets/hardscrabble/items/flint_hatchet.json.
                JsonElement def = json("assets/hardscrabble/items/" + id.getPath() + ".json");
                if (def == null) {
                    // A missing definition is recorded, but the lang checks below still run for
                    // that item.
                    problems.add(id + ": item definition");
                } else {
                    checkModels(def, id.toString(), problems);
                }
                String key = item.getDescriptionId();
                if (!en.has(key)) problems.add(id + ": en_us " + key);
                if (!fr.has(key)) problems.add(id + ": fr_fr " + key);
            }
            // assertTrue throws on failure, so succeed is only reached when no problem was found.
            h.assertTrue(problems.isEmpty(), problems.size() + " item asset problems: " + problems);
            h.succeed();
        });

        /** Block-loot integrity: every Hardscrabble block with a loot table key resolves to a real loot table. */
        MiteGameTests.add("audit_block_loot_tables", 20, h -> {
            MinecraftServer server = h.getLevel().getServer();
            List<String> missing = new ArrayList<>();
            for (Identifier id : BuiltInRegistries.BLOCK.keySet()) {
                if (!id.getNamespace().equals("hardscrabble")) continue;
                Block block = BuiltInRegistries.BLOCK.getValue(id);
                // Blocks whose loot table key is empty are skipped. The lookup yields
                // LootTable.EMPTY when nothing is loaded under the key, and that instance is
                // compared by identity.
                block.getLootTable()
                        .filter(k -> server.reloadableRegistries().getLootTable(k) == LootTable.EMPTY)
                        .ifPresent(k -> missing.add(id.toString()));
            }
            h.assertTrue(missing.isEmpty(), "blocks without a loot table: " + missing);
            h.succeed();
        });

        /**
         * Recipe sanity: every recipe file's result item exists, and no recipe outputs a progression-blacklisted
         * item (mithril/adamantium ingots are the exceptions).
         */
        MiteGameTests.add("audit_recipes", 20, h -> {
            MinecraftServer server = h.getLevel().getServer();
            List<String> problems = new ArrayList<>();
            // Lists recipe files from every namespace, vanilla and other mods included, keyed by
            // file path such as hardscrabble:recipe/x.json.
            for (Map.Entry<Identifier, Resource> file : server.getResourceManager().listResources("recipe",
                    p -> p.getPath().endsWith(".json")).entrySet()) {
                try (Reader r = file.getValue().openAsReader()) {
                    JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                    JsonElement resultJson = o.get("result");
                    // Files whose result is missing or is not an object, or has no id, are passed
                    // over.
                    if (!(resultJson instanceof JsonObject result)) continue;
                    if (!result.has("id")) continue;
                    if (!BuiltInRegistries.ITEM.containsKey(Identifier.parse(result.get("id").getAsString()))) {
                        problems.add(file.getKey() + ": unknown result " + result.get("id"));
                    }
                } catch (IOException e) {
                    // An unreadable file becomes a problem entry instead of stopping the scan.
                    problems.add(file.getKey() + ": " + e.getMessage());
                }
            }
            // The level-based context lets slot displays that depend on tags or registries resolve
            // to concrete stacks.
            ContextMap context = SlotDisplayContext.fromLevel(h.getLevel());
            for (RecipeHolder<?> recipe : server.getRecipeManager().getRecipes()) {
                if (recipe.value() instanceof SmithingTrimRecipe) continue;
                for (RecipeDisplay display : recipe.value().display()) {
                    // A single display result can resolve to several stacks, and each one is
                    // checked separately.
                    for (ItemStack stack : display.result().resolveForStacks(context)) {
                        if (stack.is(EnchantingContent.PROGRESSION_BLACKLIST)
                                && !stack.is(MaterialItems.MITHRIL_INGOT)
                                && !stack.is(MaterialItems.ADAMANTIUM_INGOT)) {
                            problems.add(recipe.id().identifier() + " makes blacklisted " + stack.getItem());
                        }
                    }
                }
            }
            // File problems and blacklist problems are reported together in a single assertion.
            h.assertTrue(problems.isEmpty(), problems.size() + " recipe problems: " + problems);
            h.succeed();
        });
    }
}
