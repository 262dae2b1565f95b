// Stand-in for Minecraft's TexturedModel: a template paired with the textures it takes for a block.
package net.minecraft.client.data.models.model;

import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public record TexturedModel(TextureMapping mapping, ModelTemplate template) {
    public static final Provider CUBE = block -> new TexturedModel(TextureMapping.cube(block), ModelTemplates.CUBE_ALL);
    public static final Provider ORIENTABLE_ONLY_TOP = block -> new TexturedModel(new TextureMapping()
            .put(TextureSlot.SIDE, TextureMapping.getBlockTexture(block, "_side"))
            .put(TextureSlot.FRONT, TextureMapping.getBlockTexture(block, "_front"))
            .put(TextureSlot.TOP, TextureMapping.getBlockTexture(block, "_top")), ModelTemplates.CUBE_ORIENTABLE);

    public Identifier create(Block block, BiConsumer<Identifier, ModelInstance> output) {
        return template.create(block, mapping, output);
    }

    @FunctionalInterface
    public interface Provider {
        TexturedModel get(Block block);

        default Identifier create(Block block, BiConsumer<Identifier, ModelInstance> output) { return get(block).create(block, output); }
    }
}
