// Stand-in for Minecraft's AdultWolfModel: the grown wolf's part tree; nothing is drawn.
package net.minecraft.client.model.animal.wolf;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;

public class AdultWolfModel extends WolfModel {
    public AdultWolfModel(ModelPart root) {
        super(root);
    }

    /**
     * deformation is ignored here; Minecraft grows the wolf's cubes by it.
     */
    public static MeshDefinition createMeshDefinition(CubeDeformation deformation) {
        MeshDefinition mesh = MeshDefinition.of(deformation, "body", "upper_body", "right_hind_leg", "left_hind_leg",
                "right_front_leg", "left_front_leg", "tail");
        mesh.getRoot().addOrReplaceChild("head").addOrReplaceChild("real_head");
        return mesh;
    }
}
