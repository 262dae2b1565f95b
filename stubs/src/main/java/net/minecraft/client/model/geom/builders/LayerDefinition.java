// Stand-in for Minecraft's LayerDefinition: a mesh and its texture size, baked into a ModelPart tree.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record LayerDefinition(MeshDefinition mesh, int textureWidth, int textureHeight) {
    public static LayerDefinition create(MeshDefinition mesh, int textureWidth, int textureHeight) {
        return new LayerDefinition(mesh, textureWidth, textureHeight);
    }

    /**
     * Ignores texture size, unlike Minecraft.
     */
    public ModelPart bakeRoot() { return mesh.getRoot().bake(); }
}
