// Stand-in for Minecraft's MeshDefinition: the root of a model's part tree.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition();

    public PartDefinition getRoot() { return root; }

    /**
     * Stub-only helper; deformation ignored.
     */
    public static MeshDefinition of(CubeDeformation deformation, String... parts) {
        MeshDefinition mesh = new MeshDefinition();
        for (String part : parts) mesh.getRoot().addOrReplaceChild(part);
        return mesh;
    }
}
