// Stand-in for Minecraft's ModelTemplates: the vanilla parent models used for generated block and item models.
package net.minecraft.client.data.models.model;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public final class ModelTemplates {
    public static final ModelTemplate FLAT_ITEM = item("generated", TextureSlot.LAYER0);
    public static final ModelTemplate FLAT_HANDHELD_ITEM = item("handheld", TextureSlot.LAYER0);
    public static final ModelTemplate FLAT_HANDHELD_ROD_ITEM = item("handheld_rod", TextureSlot.LAYER0);
    public static final ModelTemplate BOW = item("bow", TextureSlot.LAYER0);
    public static final ModelTemplate CUBE_ALL = block("cube_all", "", TextureSlot.ALL);
    public static final ModelTemplate CROSS = block("cross", "", TextureSlot.CROSS);
    public static final ModelTemplate CROP = block("crop", "", TextureSlot.CROP);
    public static final ModelTemplate ANVIL = block("template_anvil", "", TextureSlot.TOP);
    public static final ModelTemplate CUBE_ORIENTABLE = block("orientable", "", TextureSlot.TOP, TextureSlot.FRONT, TextureSlot.SIDE);
    public static final ModelTemplate DOOR_BOTTOM_LEFT = block("door_bottom_left", "_bottom_left", TextureSlot.TOP, TextureSlot.BOTTOM);
    public static final ModelTemplate DOOR_BOTTOM_LEFT_OPEN = block("door_bottom_left_open", "_bottom_left_open", TextureSlot.TOP, TextureSlot.BOTTOM);
    public static final ModelTemplate DOOR_BOTTOM_RIGHT = block("door_bottom_right", "_bottom_right", TextureSlot.TOP, TextureSlot.BOTTOM);
    public static final ModelTemplate DOOR_BOTTOM_RIGHT_OPEN = block("door_bottom_right_open", "_bottom_right_open", TextureSlot.TOP, TextureSlot.BOTTOM);
    public static final ModelTemplate DOOR_TOP_LEFT = block("door_top_left", "_top_left", TextureSlot.TOP, TextureSlot.BOTTOM);
    public static final ModelTemplate DOOR_TOP_LEFT_OPEN = block("door_top_left_open", "_top_left_open", TextureSlot.TOP, TextureSlot.BOTTOM);
    public static final ModelTemplate DOOR_TOP_RIGHT = block("door_top_right", "_top_right", TextureSlot.TOP, TextureSlot.BOTTOM);
    public static final ModelTemplate DOOR_TOP_RIGHT_OPEN = block("door_top_right_open", "_top_right_open", TextureSlot.TOP, TextureSlot.BOTTOM);
    public static final ModelTemplate BARS_POST_ENDS = block("template_iron_bars_post_ends", "_post_ends", TextureSlot.BARS, TextureSlot.EDGE);
    public static final ModelTemplate BARS_POST = block("template_iron_bars_post", "_post", TextureSlot.BARS);
    public static final ModelTemplate BARS_CAP = block("template_iron_bars_cap", "_cap", TextureSlot.BARS, TextureSlot.EDGE);
    public static final ModelTemplate BARS_SIDE = block("template_iron_bars_side", "_side", TextureSlot.BARS, TextureSlot.EDGE);

    private ModelTemplates() {}

    private static ModelTemplate item(String parent, TextureSlot... slots) {
        return new ModelTemplate(Optional.of(Identifier.withDefaultNamespace("item/" + parent)), Optional.empty(), slots);
    }

    private static ModelTemplate block(String parent, String suffix, TextureSlot... slots) {
        return new ModelTemplate(Optional.of(Identifier.withDefaultNamespace("block/" + parent)),
                suffix.isEmpty() ? Optional.empty() : Optional.of(suffix), slots);
    }
}
