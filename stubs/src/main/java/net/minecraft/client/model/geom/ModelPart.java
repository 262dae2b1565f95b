// Stand-in for Minecraft's ModelPart: a named tree of parts with position and rotation; no cubes or drawing.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

public class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;
    private final Map<String, ModelPart> children;
    private float[] initial = new float[6];

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public boolean hasChild(String name) { return children.containsKey(name); }

    public Map<String, ModelPart> children() { return children; }

    public void storeInitialPose() { initial = new float[]{x, y, z, xRot, yRot, zRot}; }

    public void resetPose() {
        x = initial[0]; y = initial[1]; z = initial[2];
        xRot = initial[3]; yRot = initial[4]; zRot = initial[5];
        xScale = yScale = zScale = 1;
        children.values().forEach(ModelPart::resetPose);
    }
}
