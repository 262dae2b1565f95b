/*
 * Provides a wolf model with its own sitting pose and two render layers that draw a collar and
 * wolf armor using textures from the mod's namespace. Renderers built in MobRenderers create a
 * DireWolfModel from a baked layer and attach Armor and Collar to it. Collar tints one texture
 * with the collar's dye color. Armor keeps its own DireWolfModel, poses it from the render state
 * each frame, and then submits up to three passes: the base armor, an optional dye overlay and an
 * optional crack texture. Neither layer draws anything while the wolf is invisible.
 */
package dev.mite.entity.mob.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.mite.MiteMod;

import java.util.Map;

import net.minecraft.client.model.animal.wolf.AdultWolfModel;
import net.minecraft.client.model.animal.wolf.WolfModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.world.entity.Crackiness;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;

/**
 * Dire wolf model with its own sitting pose, plus armor and collar layers
 * drawn with the dire wolf textures.
 */
final class DireWolfLayers {
    private DireWolfLayers() {}

    /**
     * The collar texture is multiplied by the collar's dye color in Collar.submit, so the color
     * comes from the render state rather than from the texture.
     */
    private static final Identifier COLLAR =
            MiteMod.id("textures/entity/dire_wolf_collar.png");
    private static final Identifier ARMOR =
            MiteMod.id("textures/entity/dire_wolf_armor.png");
    private static final Identifier ARMOR_OVERLAY =
            MiteMod.id("textures/entity/dire_wolf_armor_overlay.png");
    /**
     * Only LOW, MEDIUM and HIGH have entries. Armor tests for NONE before the lookup, so the get
     * there never returns null.
     */
    private static final Map<Crackiness.Level, Identifier> CRACKS = Map.of(
            Crackiness.Level.LOW,
            MiteMod.id("textures/entity/dire_wolf_armor_crackiness_low.png"),
            Crackiness.Level.MEDIUM,
            MiteMod.id("textures/entity/dire_wolf_armor_crackiness_medium.png"),
            Crackiness.Level.HIGH,
            MiteMod.id("textures/entity/dire_wolf_armor_crackiness_high.png"));

    static final class DireWolfModel extends AdultWolfModel {
        private final ModelPart upperBody;

        /**
         * The baked root must contain a child named upper_body, because the sitting pose rotates
         * it.
         */
        DireWolfModel(ModelPart root) {
            super(root);
            this.upperBody = root.getChild("upper_body");
        }

        /**
         * Does not call super, so only these adjustments make up the sitting pose. Offsets are
         * added to the parts' current y, while rotations are set outright. For example, -45
         * degrees becomes -45 × π/180 ≈ -0.785 radians.
         */
        @Override
        protected void setSittingPose(WolfRenderState state) {
            // Lower and tilt the body, fold the hind legs forward.
            body.y += 5.0F;
            body.xRot = -45.0F * (float) (Math.PI / 180.0);
            upperBody.xRot = -18.0F * (float) (Math.PI / 180.0);
            tail.y += 11.0F;
            // Only the hind legs move; the front legs keep their standing pose. -90 degrees (≈
            // -1.571 rad) swings each hind leg to point forward.
            for (ModelPart leg : new ModelPart[]{rightHindLeg, leftHindLeg}) {
                leg.y += 8.5F;
                leg.xRot = -90.0F * (float) (Math.PI / 180.0);
            }
        }
    }

    static final class Collar
            extends RenderLayer<WolfRenderState, WolfModel> {
        Collar(RenderLayerParent<WolfRenderState, WolfModel> renderer) {
            super(renderer);
        }

        @Override
        public void submit(PoseStack poseStack,
            SubmitNodeCollector collector, int light,
            WolfRenderState state, float yRot, float xRot) {
            // collarColor is null for untamed wolves, as set in MobRenderers' extractRenderState,
            // so only tamed, visible wolves get a collar.
            if (state.collarColor == null || state.isInvisible) return;
            // Passes the collar's diffuse color as the tint, so one texture serves every dye.
            collector.order(1).submitModel(getParentModel(), state,
                    poseStack, RenderTypes.entityCutout(COLLAR), light,
                    OverlayTexture.NO_OVERLAY,
                    state.collarColor.getTextureDiffuseColor(),
                    null, state.outlineColor);
        }
    }

    static final class Armor
            extends RenderLayer<WolfRenderState, WolfModel> {
        /**
         * A separate model baked from the armor layer, so the armor can have geometry that differs
         * from the body's.
         */
        private final WolfModel model;

        Armor(RenderLayerParent<WolfRenderState, WolfModel> renderer,
            EntityRendererProvider.Context context) {
            super(renderer);
            model = new DireWolfModel(
                    context.bakeLayer(MiteModelLayers.DIRE_WOLF_ARMOR));
        }

        @Override
        public void submit(PoseStack poseStack,
            SubmitNodeCollector collector, int light,
            WolfRenderState state, float yRot, float xRot) {
            // Draws only the vanilla wolf armor item. An empty stack or any other item skips the
            // whole layer.
            if (!state.bodyArmorItem.is(Items.WOLF_ARMOR)
                    || state.isInvisible) return;
            // This model is not the parent's model, so it has to be posed from the state here.
            // Without this call the armor would stay in its default pose and not follow the body.
            model.setupAnim(state);
            // A color of -1 is opaque white, so the base armor texture is drawn untinted.
            collector.order(2).submitModel(model, state, poseStack,
                    RenderTypes.armorCutoutNoCull(ARMOR), light,
                    OverlayTexture.NO_OVERLAY, -1, null,
                    state.outlineColor);
            // The dye overlay is drawn only when the stack has a dyed color. ARGB.opaque sets full
            // alpha on the RGB value before it is used as the tint.
            DyedItemColor dye = state.bodyArmorItem.get(
                    DataComponents.DYED_COLOR);
            if (dye != null) {
                collector.order(3).submitModel(model, state, poseStack,
                        RenderTypes.armorCutoutNoCull(ARMOR_OVERLAY),
                        light, OverlayTexture.NO_OVERLAY,
                        ARGB.opaque(dye.rgb()), null, state.outlineColor);
            }
            // byDamage maps the stack's damage to a level. NONE draws no crack layer.
            Crackiness.Level damage = Crackiness.WOLF_ARMOR.byDamage(
                    state.bodyArmorItem);
            if (damage != Crackiness.Level.NONE) {
                collector.order(4).submitModel(model, state, poseStack,
                        RenderTypes.wolfArmorCracks(CRACKS.get(damage)),
                        light, OverlayTexture.NO_OVERLAY,
                        state.outlineColor);
            }
        }
    }
}
