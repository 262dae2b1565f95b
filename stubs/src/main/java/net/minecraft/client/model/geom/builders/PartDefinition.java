// Stand-in for Minecraft's PartDefinition: a named tree of part definitions with their pose; no cube lists.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

public class PartDefinition {
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();
    public float x, y, z, xRot, yRot, zRot;

    /**
     * Replacing a name drops the old part's children; Minecraft's addOrReplaceChild copies them
     * onto the new part.
     */
    public PartDefinition addOrReplaceChild(String name) {
        PartDefinition child = new PartDefinition();
        children.put(name, child);
        return child;
    }

    public PartDefinition getChild(String name) { return children.get(name); }

    public Map<String, PartDefinition> children() { return children; }

    public ModelPart bake() {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake()));
        ModelPart part = new ModelPart(baked);
        part.x = x; part.y = y; part.z = z;
        part.xRot = xRot; part.yRot = yRot; part.zRot = zRot;
        part.storeInitialPose();
        return part;
    }
}
