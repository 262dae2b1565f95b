// Stand-in for Minecraft's HumanoidModel: head, body, arms and legs.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class HumanoidModel<S extends LivingEntityRenderState> extends EntityModel<S> {
    public final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    /**
     * Both arguments are ignored here; Minecraft's createMesh inflates cubes by deformation and
     * offsets part y positions by yOffset.
     */
    public static MeshDefinition createMesh(CubeDeformation deformation, float yOffset) {
        MeshDefinition mesh = MeshDefinition.of(deformation, "body", "right_arm", "left_arm", "right_leg", "left_leg");
        mesh.getRoot().addOrReplaceChild("head").addOrReplaceChild("hat");
        return mesh;
    }
}
