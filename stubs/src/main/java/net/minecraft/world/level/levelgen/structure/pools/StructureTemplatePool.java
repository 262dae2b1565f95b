// Stand-in for Minecraft's StructureTemplatePool: a pool of weighted template elements.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.List;

public class StructureTemplatePool {
    private final List<Object> templates;

    public StructureTemplatePool(List<Object> templates) {
        this.templates = List.copyOf(templates);
    }

    public List<Object> getTemplates() { return templates; }
}
