// Stand-in for Minecraft's TextureAtlas: sprites by name, each made on first request.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    private final Identifier location;
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(Identifier location) { this.location = location; }

    public Identifier location() { return location; }

    /**
     * Unknown names get new sprites, not Minecraft's missing sprite.
     */
    public TextureAtlasSprite getSprite(Identifier name) {
        return sprites.computeIfAbsent(name, n -> new TextureAtlasSprite(location, n));
    }
}
