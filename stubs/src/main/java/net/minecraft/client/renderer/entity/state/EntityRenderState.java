// Stand-in for Minecraft's EntityRenderState: what a renderer copies from an entity before drawing.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public static final int NO_OUTLINE = 0;
    public double x;
    public double y;
    public double z;
    public boolean isInvisible;
    public int outlineColor = NO_OUTLINE;

    public boolean appearsGlowing() { return outlineColor != NO_OUTLINE; }
}
