// Stand-in for Minecraft's CreeperModel: its part tree (names only) and its body layer; nothing is drawn.
package net.minecraft.client.model.monster.creeper;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.state.CreeperRenderState;

public class CreeperModel extends EntityModel<CreeperRenderState> {
    public CreeperModel(ModelPart root) {
        super(root);
    }

    /**
     * deformation is ignored here; Minecraft grows every creeper cube by it.
     */
    public static LayerDefinition createBodyLayer(CubeDeformation deformation) {
        return LayerDefinition.create(MeshDefinition.of(deformation, "head", "body", "right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg"), 64, 32);
    }
}
