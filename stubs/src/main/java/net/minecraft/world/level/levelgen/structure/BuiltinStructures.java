// Stand-in for Minecraft's BuiltinStructures: keys of the vanilla structures the code names.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltinStructures {
    private BuiltinStructures() {}

    public static final ResourceKey<Structure> VILLAGE_PLAINS = key("village_plains");
    public static final ResourceKey<Structure> STRONGHOLD = key("stronghold");
    public static final ResourceKey<Structure> FORTRESS = key("fortress");

    private static ResourceKey<Structure> key(String path) {
        return ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(path));
    }
}
