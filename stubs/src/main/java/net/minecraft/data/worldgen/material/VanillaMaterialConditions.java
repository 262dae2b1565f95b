// Stand-in for Minecraft's VanillaMaterialConditions: keys of vanilla's shared material conditions.
package net.minecraft.data.worldgen.material;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class VanillaMaterialConditions {
    private VanillaMaterialConditions() {}

    public static final ResourceKey<net.minecraft.world.level.levelgen.material.condition.MaterialCondition> ON_FLOOR = key("on_floor");

    private static ResourceKey<net.minecraft.world.level.levelgen.material.condition.MaterialCondition> key(String path) {
        return ResourceKey.create(Registries.MATERIAL_CONDITION, Identifier.withDefaultNamespace(path));
    }
}
