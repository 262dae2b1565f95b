// Stand-in for Minecraft's SilverfishModel: its part tree (names only) and its body layer; nothing is drawn.
package net.minecraft.client.model.monster.silverfish;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * Only resets the pose; Minecraft's SilverfishModel also sways its segments.
 */
public class SilverfishModel extends EntityModel<LivingEntityRenderState> {
    public SilverfishModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        return LayerDefinition.create(MeshDefinition.of(CubeDeformation.NONE, "segment0", "segment1", "segment2", "segment3", "segment4", "segment5", "segment6", "layer0", "layer1", "layer2"), 64, 32);
    }
}
