// Stand-in for Minecraft's VerticalAnchor: an absolute Y or a Y measured from the bottom or the top, resolved against a context.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;

public record VerticalAnchor(String kind, int offset) {
    /**
     * Reads and writes a plain "kind:offset" string, unlike Minecraft's codec, which uses an
     * object keyed by the anchor kind.
     */
    public static final Codec<VerticalAnchor> CODEC = Codec.STRING.xmap(s -> {
        String[] p = s.split(":");
        return new VerticalAnchor(p[0], Integer.parseInt(p[1]));
    }, a -> a.kind + ":" + a.offset);

    public static VerticalAnchor absolute(int y) { return new VerticalAnchor("absolute", y); }

    public static VerticalAnchor aboveBottom(int offset) { return new VerticalAnchor("above_bottom", offset); }

    public static VerticalAnchor belowTop(int offset) { return new VerticalAnchor("below_top", offset); }

    public static VerticalAnchor bottom() { return aboveBottom(0); }

    public static VerticalAnchor top() { return belowTop(0); }

    public int resolveY(WorldGenerationContext context) {
        return switch (kind) {
            case "above_bottom" -> context.getMinGenY() + offset;
            case "below_top" -> context.getMinGenY() + context.getGenDepth() - 1 - offset;
            default -> offset;
        };
    }
}
