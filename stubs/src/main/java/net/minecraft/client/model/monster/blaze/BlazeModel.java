// Stand-in for Minecraft's BlazeModel: its part tree (names only) and its body layer; nothing is drawn.
package net.minecraft.client.model.monster.blaze;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * Inherits setupAnim, which only resets the pose; Minecraft's BlazeModel also circles and bobs its
 * rods.
 */
public class BlazeModel extends EntityModel<LivingEntityRenderState> {
    public BlazeModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        return LayerDefinition.create(MeshDefinition.of(CubeDeformation.NONE, "head", "part0", "part1", "part2", "part3", "part4", "part5", "part6", "part7", "part8", "part9", "part10", "part11"), 64, 32);
    }
}
