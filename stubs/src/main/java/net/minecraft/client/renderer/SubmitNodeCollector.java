// Stand-in for Minecraft's SubmitNodeCollector: records each model submitted for drawing with its order, render type and colours.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class SubmitNodeCollector {
    public record Submitted(int order, Model<?> model, Object state, RenderType renderType, int light, int overlay,
            int tint, TextureAtlasSprite sprite, int outlineColor) {}

    public final List<Submitted> submitted = new ArrayList<>();
    private int order;

    /**
     * Sets one shared order field that every later submit here reuses, unlike Minecraft, where
     * order returns a collector for just that order.
     */
    public SubmitNodeCollector order(int order) {
        this.order = order;
        return this;
    }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType renderType, int light,
            int overlay, int outlineColor) {
        submitModel(model, state, pose, renderType, light, overlay, -1, null, outlineColor);
    }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType renderType, int light,
            int overlay, int tint, TextureAtlasSprite sprite, int outlineColor) {
        submitted.add(new Submitted(order, model, state, renderType, light, overlay, tint, sprite, outlineColor));
    }
}
