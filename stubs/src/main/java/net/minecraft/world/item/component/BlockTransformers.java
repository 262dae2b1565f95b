// Stand-in for Minecraft's BlockTransformers: the keys of the built-in block transformers (stripping, paths, tilling).
package net.minecraft.world.item.component;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BlockTransformers {
    private BlockTransformers() {}

    public static final ResourceKey<Object> AXE = key("axe");
    public static final ResourceKey<Object> SHOVEL = key("shovel");
    public static final ResourceKey<Object> HOE = key("hoe");

    private static ResourceKey<Object> key(String name) {
        return ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("block_transformer")), Identifier.withDefaultNamespace(name));
    }
}
