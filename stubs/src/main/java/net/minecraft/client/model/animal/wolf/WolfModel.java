// Stand-in for Minecraft's WolfModel: the wolf's parts; setupAnim resets the pose and applies the sitting pose when sitting.
package net.minecraft.client.model.animal.wolf;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.WolfRenderState;

public abstract class WolfModel extends EntityModel<WolfRenderState> {
    protected final ModelPart head, body, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg, tail;

    protected WolfModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightHindLeg = root.getChild("right_hind_leg");
        leftHindLeg = root.getChild("left_hind_leg");
        rightFrontLeg = root.getChild("right_front_leg");
        leftFrontLeg = root.getChild("left_front_leg");
        tail = root.getChild("tail");
    }

    @Override
    public void setupAnim(WolfRenderState state) {
        super.setupAnim(state);
        tail.xRot = state.tailAngle;
        head.zRot = state.headRollAngle;
        if (state.isSitting) setSittingPose(state);
    }

    /**
     * Empty here; Minecraft moves body and legs into the sitting pose.
     */
    protected void setSittingPose(WolfRenderState state) {}
}
