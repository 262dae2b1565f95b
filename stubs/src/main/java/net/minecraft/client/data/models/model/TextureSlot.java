// Stand-in for Minecraft's TextureSlot: a named texture variable of a model.
package net.minecraft.client.data.models.model;

/**
 * These slots have no parent slot, unlike Minecraft, where many slots name a parent to fall back
 * to.
 */
public record TextureSlot(String id) {
    public static final TextureSlot ALL = create("all");
    public static final TextureSlot TEXTURE = create("texture");
    public static final TextureSlot PARTICLE = create("particle");
    public static final TextureSlot END = create("end");
    public static final TextureSlot BOTTOM = create("bottom");
    public static final TextureSlot TOP = create("top");
    public static final TextureSlot FRONT = create("front");
    public static final TextureSlot SIDE = create("side");
    public static final TextureSlot CROSS = create("cross");
    public static final TextureSlot CROP = create("crop");
    public static final TextureSlot BARS = create("bars");
    public static final TextureSlot EDGE = create("edge");
    public static final TextureSlot LAYER0 = create("layer0");

    public static TextureSlot create(String id) { return new TextureSlot(id); }
}
