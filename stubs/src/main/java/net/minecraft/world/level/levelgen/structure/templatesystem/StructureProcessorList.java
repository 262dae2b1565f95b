// Stand-in for Minecraft's StructureProcessorList: an ordered list of processors.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;

public class StructureProcessorList {
    private final List<StructureProcessor> list;

    public StructureProcessorList(List<StructureProcessor> list) {
        this.list = List.copyOf(list);
    }

    public List<StructureProcessor> list() { return list; }
}
