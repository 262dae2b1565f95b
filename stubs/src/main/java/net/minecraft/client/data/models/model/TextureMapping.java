// Stand-in for Minecraft's TextureMapping: texture ids by slot, with the block/item texture naming rules.
package net.minecraft.client.data.models.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class TextureMapping {
    private final Map<TextureSlot, Identifier> slots = new LinkedHashMap<>();

    public TextureMapping put(TextureSlot slot, Identifier texture) {
        slots.put(slot, texture);
        return this;
    }

    /**
     * In this stub putForced is the same as put, whereas in Minecraft it also marks the slot so
     * the template writes it even when it is not required.
     */
    public TextureMapping putForced(TextureSlot slot, Identifier texture) {
        slots.put(slot, texture);
        return this;
    }

    /**
     * A slot that was not put gives null here. Minecraft's get falls back along the slot's parent
     * chain first.
     */
    public Identifier get(TextureSlot slot) { return slots.get(slot); }

    public Map<TextureSlot, Identifier> slots() { return slots; }

    public TextureMapping copyAndUpdate(TextureSlot slot, Identifier texture) {
        TextureMapping copy = new TextureMapping();
        copy.slots.putAll(slots);
        return copy.put(slot, texture);
    }

    public static Identifier getBlockTexture(Block block) { return getBlockTexture(block, ""); }

    public static Identifier getBlockTexture(Block block, String suffix) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath() + suffix);
    }

    public static Identifier getItemTexture(Item item) { return getItemTexture(item, ""); }

    public static Identifier getItemTexture(Item item, String suffix) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        return Identifier.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath() + suffix);
    }

    public static TextureMapping cube(Block block) {
        Identifier texture = getBlockTexture(block);
        return new TextureMapping().put(TextureSlot.ALL, texture).put(TextureSlot.PARTICLE, texture);
    }

    public static TextureMapping top(Block block) { return new TextureMapping().put(TextureSlot.TOP, getBlockTexture(block, "_top")); }

    public static TextureMapping cross(Block block) { return new TextureMapping().put(TextureSlot.CROSS, getBlockTexture(block)); }

    public static TextureMapping crop(Identifier texture) { return new TextureMapping().put(TextureSlot.CROP, texture); }

    public static TextureMapping layer0(Item item) { return layer0(getItemTexture(item)); }

    public static TextureMapping layer0(Identifier texture) { return new TextureMapping().put(TextureSlot.LAYER0, texture); }
}
