// Stand-in for Minecraft's VanillaMaterialRules: keys of vanilla's shared material rules.
package net.minecraft.data.worldgen.material;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class VanillaMaterialRules {
    private VanillaMaterialRules() {}

    public static final ResourceKey<net.minecraft.world.level.levelgen.material.rule.MaterialRule> BEDROCK_FLOOR = key("bedrock_floor");
    public static final ResourceKey<net.minecraft.world.level.levelgen.material.rule.MaterialRule> BEDROCK_ROOF = key("bedrock_roof");

    private static ResourceKey<net.minecraft.world.level.levelgen.material.rule.MaterialRule> key(String path) {
        return ResourceKey.create(Registries.MATERIAL_RULE, Identifier.withDefaultNamespace(path));
    }
}
