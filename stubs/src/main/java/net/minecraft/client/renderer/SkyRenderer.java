// Stand-in for Minecraft's SkyRenderer: the moon draw path the sky mixin hooks (transform, colour write, celestial quads); nothing is drawn.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.MoonPhase;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class SkyRenderer implements AutoCloseable {
    private final TextureAtlas celestialsAtlas;
    private final GpuBuffer moonBuffer;

    public SkyRenderer(TextureAtlas celestialsAtlas) {
        this.celestialsAtlas = celestialsAtlas;
        this.moonBuffer = buildCelestialQuad("Moon quad", celestialsAtlas.getSprite(Identifier.withDefaultNamespace("moon")));
    }

    private static GpuBuffer buildCelestialQuad(String name, TextureAtlasSprite sprite) {
        return new GpuBuffer(name, 4L * 20);
    }

    private Matrix4f applyCelestialBodyTransform(PoseStack pose, float time, float size) {
        return new Matrix4f(pose.pose()).translate(0.0F, time, 0.0F).scale(size, 1.0F, size);
    }

    private void drawCelestialBody(Supplier<String> label, RenderPass pass, GpuBufferSlice uniforms, GpuBuffer indices,
            GpuBuffer vertices, int instances) {
        pass.draws.add(label.get());
    }

    /**
     * phase is ignored, unlike Minecraft, where the moon's image follows its phase.
     */
    public void renderMoon(RenderPass pass, MoonPhase phase, float rain, PoseStack pose) {
        Matrix4f transform = applyCelestialBodyTransform(pose, 100.0F, 20.0F);
        GpuBufferSlice uniforms = RenderSystem.getDynamicUniforms().writeTransform(transform, new Vector4f(1.0F, 1.0F, 1.0F, rain));
        drawCelestialBody(() -> "Moon", pass, uniforms, RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS).getBuffer(6),
                moonBuffer, 0);
    }

    @Override
    public void close() { moonBuffer.close(); }
}
