// Stand-in for Minecraft's ExtraCodecs: extra codec helpers.
package net.minecraft.util;

import com.mojang.serialization.Codec;

public final class ExtraCodecs {
    private ExtraCodecs() {}
    public static Codec<Integer> intRange(int min, int max) { return Codec.intRange(min, max); }
}
