// Stand-in for Minecraft's ProcessorLists: keys of the vanilla village farm processor lists; the bootstrap registers them empty.
package net.minecraft.data.worldgen;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;

public final class ProcessorLists {
    private ProcessorLists() {}

    public static final ResourceKey<StructureProcessorList> ZOMBIE_PLAINS = key("zombie_plains");
    public static final ResourceKey<StructureProcessorList> ZOMBIE_SAVANNA = key("zombie_savanna");
    public static final ResourceKey<StructureProcessorList> ZOMBIE_SNOWY = key("zombie_snowy");
    public static final ResourceKey<StructureProcessorList> ZOMBIE_TAIGA = key("zombie_taiga");
    public static final ResourceKey<StructureProcessorList> ZOMBIE_DESERT = key("zombie_desert");
    public static final ResourceKey<StructureProcessorList> FARM_PLAINS = key("farm_plains");
    public static final ResourceKey<StructureProcessorList> FARM_SAVANNA = key("farm_savanna");
    public static final ResourceKey<StructureProcessorList> FARM_SNOWY = key("farm_snowy");
    public static final ResourceKey<StructureProcessorList> FARM_TAIGA = key("farm_taiga");
    public static final ResourceKey<StructureProcessorList> FARM_DESERT = key("farm_desert");

    private static ResourceKey<StructureProcessorList> key(String path) {
        return ResourceKey.create(Registries.PROCESSOR_LIST, Identifier.withDefaultNamespace(path));
    }

    public static void bootstrap(BootstrapContext<StructureProcessorList> context) {
        for (ResourceKey<StructureProcessorList> key : List.of(ZOMBIE_PLAINS, ZOMBIE_SAVANNA, ZOMBIE_SNOWY, ZOMBIE_TAIGA, ZOMBIE_DESERT,
                FARM_PLAINS, FARM_SAVANNA, FARM_SNOWY, FARM_TAIGA, FARM_DESERT)) {
            // Each list is registered with no processors, so it leaves structure blocks unchanged.
            // The game's zombie and farm lists hold rule processors that swap blocks.
            context.register(key, new StructureProcessorList(List.of()));
        }
    }
}
