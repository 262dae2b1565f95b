// Stand-in for Minecraft's StructureTags: the structure tag keys the mod names (tag contents are bound in the registry).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public final class StructureTags {
    private StructureTags() {}
    private static TagKey<net.minecraft.world.level.levelgen.structure.Structure> create(String name) { return TagKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(name)); }
    public static final TagKey<net.minecraft.world.level.levelgen.structure.Structure> VILLAGE = create("village");
}
