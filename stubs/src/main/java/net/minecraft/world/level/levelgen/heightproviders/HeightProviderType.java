// Stand-in for Minecraft's HeightProviderType: names a height provider's codec.
package net.minecraft.world.level.levelgen.heightproviders;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface HeightProviderType<P extends HeightProvider> {
    MapCodec<P> codec();
}
