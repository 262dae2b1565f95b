// Stand-in for Minecraft's GameRenderer: holds the main render target; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

public class GameRenderer {
    private final RenderTarget mainRenderTarget;

    public GameRenderer(RenderTarget mainRenderTarget) { this.mainRenderTarget = mainRenderTarget; }

    public RenderTarget mainRenderTarget() { return mainRenderTarget; }
}
