// Stand-in for Minecraft's UUIDUtil: UUID codecs (int array or string form) and conversion.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {}
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    /**
     * Fewer than four ints throw and extras are dropped; Minecraft's codec returns an error
     * instead.
     */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().xmap(l -> uuidFromIntArray(l.stream().mapToInt(Integer::intValue).toArray()), u -> { int[] a = uuidToIntArray(u); return List.of(a[0], a[1], a[2], a[3]); });
    public static int[] uuidToIntArray(UUID u) { long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits(); return new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}; }
    public static UUID uuidFromIntArray(int[] a) { return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL); }
}
