// Stand-in for Minecraft's StructureStart: a placed structure and its bounding box.
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {
    private final Structure structure;
    private final BoundingBox boundingBox;

    public StructureStart(Structure structure, BoundingBox boundingBox) {
        this.structure = structure;
        this.boundingBox = boundingBox;
    }

    public Structure getStructure() { return structure; }

    public BoundingBox getBoundingBox() { return boundingBox; }

    /**
     * Minecraft checks for pieces; this stub checks the box.
     */
    public boolean isValid() { return boundingBox != null; }
}
