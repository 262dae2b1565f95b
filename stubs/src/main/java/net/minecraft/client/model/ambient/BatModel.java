// Stand-in for Minecraft's BatModel: its part tree (names only) and its body layer; nothing is drawn.
package net.minecraft.client.model.ambient;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.state.BatRenderState;

public class BatModel extends EntityModel<BatRenderState> {
    public BatModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        return LayerDefinition.create(MeshDefinition.of(CubeDeformation.NONE, "head", "body", "right_wing", "left_wing", "feet"), 64, 32);
    }
}
