// Stand-in for Minecraft's RenderTypes: makes named render types for a texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/**
 * Each factory returns a new record of just a fixed name and the texture.
 */
public final class RenderTypes {
    private RenderTypes() {}

    public static RenderType eyes(Identifier texture) { return new RenderType("eyes", texture); }

    public static RenderType outline(Identifier texture) { return new RenderType("outline", texture); }

    public static RenderType entityTranslucent(Identifier texture) { return new RenderType("entity_translucent", texture); }

    public static RenderType entityCutout(Identifier texture) { return new RenderType("entity_cutout", texture); }

    public static RenderType armorCutoutNoCull(Identifier texture) { return new RenderType("armor_cutout_no_cull", texture); }

    public static RenderType wolfArmorCracks(Identifier texture) { return new RenderType("wolf_armor_cracks", texture); }
}
