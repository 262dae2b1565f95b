// Stand-in for Minecraft's NetherMaterialRules: key of vanilla's nether material rule.
package net.minecraft.data.worldgen.material;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class NetherMaterialRules {
    private NetherMaterialRules() {}

    public static final ResourceKey<net.minecraft.world.level.levelgen.material.rule.MaterialRule> NETHER = key("nether");

    private static ResourceKey<net.minecraft.world.level.levelgen.material.rule.MaterialRule> key(String path) {
        return ResourceKey.create(Registries.MATERIAL_RULE, Identifier.withDefaultNamespace(path));
    }
}
