// Stand-in for Minecraft's SlimeModel: its part tree (names only) and its body layer; nothing is drawn.
package net.minecraft.client.model.monster.slime;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.state.SlimeRenderState;

public class SlimeModel extends EntityModel<SlimeRenderState> {
    public SlimeModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createInnerBodyLayer() {
        return LayerDefinition.create(MeshDefinition.of(CubeDeformation.NONE, "cube", "right_eye", "left_eye", "mouth"), 64, 32);
    }

    public static LayerDefinition createOuterBodyLayer() {
        return LayerDefinition.create(MeshDefinition.of(CubeDeformation.NONE, "cube"), 64, 32);
    }
}
