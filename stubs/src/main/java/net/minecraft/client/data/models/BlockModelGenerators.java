// Stand-in for Minecraft's BlockModelGenerators: writes block models and blockstate files for common block shapes.
package net.minecraft.client.data.models;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.client.data.models.blockstates.BlockModelDefinitionGenerator;
import net.minecraft.client.data.models.blockstates.MultiVariantGenerator;
import net.minecraft.client.data.models.blockstates.PropertyDispatch;
import net.minecraft.client.data.models.model.ModelInstance;
import net.minecraft.client.data.models.model.ModelTemplate;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.client.data.models.model.TextureMapping;
import net.minecraft.client.data.models.model.TextureSlot;
import net.minecraft.client.data.models.model.TexturedModel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockModelGenerators {
    private static final Map<String, Integer> FACING_ALT = Map.of("east", 0, "south", 90, "west", 180, "north", 270);
    private static final Map<String, Integer> FACING = Map.of("north", 0, "east", 90, "south", 180, "west", 270);
    public static final PropertyDispatch ROTATION_HORIZONTAL_FACING_ALT = PropertyDispatch.yRotations("facing", FACING_ALT);

    public final Consumer<BlockModelDefinitionGenerator> blockStateOutput;
    public final ItemModelOutput itemModelOutput;
    public final BiConsumer<Identifier, ModelInstance> modelOutput;

    public BlockModelGenerators(Consumer<BlockModelDefinitionGenerator> blockStateOutput, ItemModelOutput itemModelOutput,
            BiConsumer<Identifier, ModelInstance> modelOutput) {
        this.blockStateOutput = blockStateOutput;
        this.itemModelOutput = itemModelOutput;
        this.modelOutput = modelOutput;
    }

    public enum PlantType { TINTED, NOT_TINTED }

    public static MultiVariant plainVariant(Identifier model) { return new MultiVariant(List.of(new MultiVariant.Variant(model, 0, 0, false))); }

    public static MultiVariantGenerator createSimpleBlock(Block block, MultiVariant variant) { return MultiVariantGenerator.dispatch(block, variant); }

    public void registerSimpleItemModel(Item item, Identifier model) {
        if (item != Items.AIR) itemModelOutput.accept(item, ItemModelGenerators.plainModel(model));
    }

    public void registerSimpleItemModel(Block block, Identifier model) { registerSimpleItemModel(block.asItem(), model); }

    public void createTrivialCube(Block block) {
        Identifier model = TexturedModel.CUBE.create(block, modelOutput);
        blockStateOutput.accept(createSimpleBlock(block, plainVariant(model)));
        registerSimpleItemModel(block, model);
    }

    public void createFurnace(Block block, TexturedModel.Provider provider) {
        TexturedModel textured = provider.get(block);
        Identifier off = textured.create(block, modelOutput);
        Identifier on = textured.template().createWithSuffix(block, "_on",
                textured.mapping().copyAndUpdate(TextureSlot.FRONT, TextureMapping.getBlockTexture(block, "_front_on")), modelOutput);
        Map<String, MultiVariant> variants = new LinkedHashMap<>();
        FACING.forEach((facing, y) -> {
            variants.put("facing=" + facing + ",lit=false", new MultiVariant(List.of(new MultiVariant.Variant(off, 0, y, false))));
            variants.put("facing=" + facing + ",lit=true", new MultiVariant(List.of(new MultiVariant.Variant(on, 0, y, false))));
        });
        blockStateOutput.accept(new MultiVariantGenerator(block, variants));
        registerSimpleItemModel(block, off);
    }

    public void createCropBlock(Block block, Property<Integer> age, int... stages) {
        Map<Integer, Identifier> models = new LinkedHashMap<>();
        Map<String, MultiVariant> variants = new LinkedHashMap<>();
        for (int i = 0; i < stages.length; i++) {
            int stage = stages[i];
            Identifier model = models.computeIfAbsent(stage, s -> ModelTemplates.CROP.createWithSuffix(block, "_stage" + s,
                    TextureMapping.crop(TextureMapping.getBlockTexture(block, "_stage" + s)), modelOutput));
            variants.put(age.getName() + "=" + i, plainVariant(model));
        }
        blockStateOutput.accept(new MultiVariantGenerator(block, variants));
    }

    public void createCrossBlock(Block block, PlantType type) {
        // The plant type is ignored and the untinted cross template is always used, while
        // Minecraft picks the tinted cross template for TINTED.
        Identifier model = ModelTemplates.CROSS.create(block, TextureMapping.cross(block), modelOutput);
        blockStateOutput.accept(createSimpleBlock(block, plainVariant(model)));
    }

    public void createDoor(Block block) {
        TextureMapping textures = new TextureMapping().put(TextureSlot.TOP, TextureMapping.getBlockTexture(block, "_top"))
                .put(TextureSlot.BOTTOM, TextureMapping.getBlockTexture(block, "_bottom"));
        Map<String, Identifier> parts = new LinkedHashMap<>();
        parts.put("lower,left,false", ModelTemplates.DOOR_BOTTOM_LEFT.create(block, textures, modelOutput));
        parts.put("lower,left,true", ModelTemplates.DOOR_BOTTOM_LEFT_OPEN.create(block, textures, modelOutput));
        parts.put("lower,right,false", ModelTemplates.DOOR_BOTTOM_RIGHT.create(block, textures, modelOutput));
        parts.put("lower,right,true", ModelTemplates.DOOR_BOTTOM_RIGHT_OPEN.create(block, textures, modelOutput));
        parts.put("upper,left,false", ModelTemplates.DOOR_TOP_LEFT.create(block, textures, modelOutput));
        parts.put("upper,left,true", ModelTemplates.DOOR_TOP_LEFT_OPEN.create(block, textures, modelOutput));
        parts.put("upper,right,false", ModelTemplates.DOOR_TOP_RIGHT.create(block, textures, modelOutput));
        parts.put("upper,right,true", ModelTemplates.DOOR_TOP_RIGHT_OPEN.create(block, textures, modelOutput));
        Map<String, MultiVariant> variants = new LinkedHashMap<>();
        FACING_ALT.forEach((facing, y) -> parts.forEach((key, model) -> {
            String[] k = key.split(",");
            boolean open = Boolean.parseBoolean(k[2]);
            int rotation = open ? (y + (k[1].equals("left") ? 90 : 270)) % 360 : y;
            variants.put("facing=" + facing + ",half=" + k[0] + ",hinge=" + k[1] + ",open=" + k[2],
                    new MultiVariant(List.of(new MultiVariant.Variant(model, 0, rotation, false))));
        }));
        blockStateOutput.accept(new MultiVariantGenerator(block, variants));
        Item item = block.asItem();
        if (item != Items.AIR) {
            itemModelOutput.accept(item, ItemModelGenerators.plainModel(ModelTemplates.FLAT_ITEM.create(item, TextureMapping.layer0(item), modelOutput)));
        }
    }

    public void createBarsAndItem(Block block) {
        Identifier texture = TextureMapping.getBlockTexture(block);
        TextureMapping textures = new TextureMapping().put(TextureSlot.BARS, texture).put(TextureSlot.EDGE, texture)
                .put(TextureSlot.PARTICLE, texture);
        // Only four models are made, with the side and cap rotated from their north form;
        // Minecraft also makes alternate cap and side models for the south and west sides.
        Identifier postEnds = ModelTemplates.BARS_POST_ENDS.create(block, textures, modelOutput);
        Identifier post = ModelTemplates.BARS_POST.create(block, textures, modelOutput);
        Identifier cap = ModelTemplates.BARS_CAP.create(block, textures, modelOutput);
        Identifier side = ModelTemplates.BARS_SIDE.create(block, textures, modelOutput);
        blockStateOutput.accept(new BlockModelDefinitionGenerator() {
            @Override
            public Block block() { return block; }

            @Override
            public JsonElement create() {
                JsonArray multipart = new JsonArray();
                multipart.add(part(null, postEnds, 0));
                JsonObject none = new JsonObject();
                for (String dir : List.of("north", "east", "south", "west")) none.addProperty(dir, "false");
                multipart.add(part(none, post, 0));
                FACING.forEach((dir, y) -> {
                    JsonObject when = new JsonObject();
                    when.addProperty(dir, "true");
                    multipart.add(part(when, side, y));
                    JsonObject alone = new JsonObject();
                    for (String other : FACING.keySet()) alone.addProperty(other, other.equals(dir) ? "true" : "false");
                    multipart.add(part(alone, cap, y));
                });
                JsonObject json = new JsonObject();
                json.add("multipart", multipart);
                return json;
            }
        });
        Item item = block.asItem();
        if (item != Items.AIR) {
            itemModelOutput.accept(item, ItemModelGenerators.plainModel(ModelTemplates.FLAT_ITEM.create(item,
                    TextureMapping.layer0(texture), modelOutput)));
        }
    }

    private static JsonObject part(JsonObject when, Identifier model, int y) {
        JsonObject part = new JsonObject();
        if (when != null) part.add("when", when);
        part.add("apply", new MultiVariant.Variant(model, 0, y, y != 0).toJson());
        return part;
    }
}
