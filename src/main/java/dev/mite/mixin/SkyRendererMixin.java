/*
 * Alters the vanilla moon pass in two ways. It changes the tint passed into the moon's transform
 * uniforms, and after the moon is drawn it draws an extra halo quad from the celestial atlas. The
 * halo vertex buffer is built lazily on the first call that shows the halo, reused on later
 * frames, and closed when the sky renderer closes. Shadowed members let the mixin reuse the
 * renderer's own quad-building, transform and draw steps instead of copying them.
 */
package dev.mite.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;

import dev.mite.lunar.client.LunarSky;

import java.util.function.Supplier;

import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.MoonPhase;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Retints the moon and draws a halo around it. */
@Mixin(SkyRenderer.class)
abstract class SkyRendererMixin {

  @Shadow
  @Final
  private TextureAtlas celestialsAtlas;

  /**
   * The body never runs; Mixin binds this declaration to the target class's own method, and the
   * same holds for the other shadowed methods.
   */
  @Shadow
  private static GpuBuffer buildCelestialQuad(String name, TextureAtlasSprite sprite) {
    throw new AssertionError();
  }

  @Shadow
  private Matrix4f applyCelestialBodyTransform(PoseStack pose, float time, float size) {
    throw new AssertionError();
  }

  @Shadow
  private void drawCelestialBody(Supplier<String> label, RenderPass pass, GpuBufferSlice uniforms,
      GpuBuffer indices, GpuBuffer vertices, int instances) {
    throw new AssertionError();
  }

  /**
   * Stays null until the first halo draw, and is owned by this renderer until mite$close releases
   * it.
   */
  @Unique
  private GpuBuffer mite$halo;

  /**
   * Replaces only the colour argument of the writeTransform call inside renderMoon, so the moon's
   * uniforms carry whatever LunarSky.moonColor returns for the vanilla colour.
   */
  @ModifyArg(
      method = "renderMoon",
      at =
          @At(
              value = "INVOKE",
              target =
                  "Lnet/minecraft/client/renderer/DynamicGpuData;writeTransform(Lorg/joml/Matrix4f;Lorg/joml/Vector4f;)Lcom/mojang/renderpearl/api/buffers/GpuBufferSlice;"),
      index = 1)
  private Vector4f mite$moonColor(Vector4f color) {
    return LunarSky.moonColor(color);
  }

  /** Draws the halo quad after the moon, faded by rain like the moon itself. */
  @Inject(method = "renderMoon", at = @At("TAIL"))
  private void mite$halo(RenderPass pass, MoonPhase phase, float rain, PoseStack pose,
      CallbackInfo ci) {
    // Returning early also skips building the buffer, so nothing is allocated while the halo stays
    // disabled.
    if (!LunarSky.showHalo()) return;
    if (mite$halo == null) {
      mite$halo = buildCelestialQuad(
          "MITE moon halo", celestialsAtlas.getSprite(LunarSky.HALO));
    }
    var transform = applyCelestialBodyTransform(pose, 100F, 60F);
    // RGB stays white and only alpha takes the rain value, so the sprite keeps its own colours and
    // fades as rain rises.
    var uniforms = RenderSystem.getDynamicUniforms().writeTransform(
        transform, new Vector4f(1F, 1F, 1F, rain));
    // Six indices from the shared quad index buffer cover the one quad held in the halo buffer.
    drawCelestialBody(
        () -> "Moon halo",
        pass,
        uniforms,
        RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS).getBuffer(6),
        mite$halo,
        0);
  }

  /**
   * Runs after vanilla's close. The null check covers a renderer that is closed before any halo
   * was ever drawn.
   */
  @Inject(method = "close", at = @At("TAIL"))
  private void mite$close(CallbackInfo ci) {
    if (mite$halo != null) mite$halo.close();
  }
}
