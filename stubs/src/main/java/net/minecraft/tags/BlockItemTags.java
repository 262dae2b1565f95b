// Stand-in for Minecraft's BlockItemTags: pairs of same-named block and item tags.
package net.minecraft.tags;

public final class BlockItemTags {
    private BlockItemTags() {}
    public record Pair(TagKey<net.minecraft.world.level.block.Block> block, TagKey<net.minecraft.world.item.Item> item) {
        static Pair of(String name) { return new Pair(TagKey.create(net.minecraft.core.registries.Registries.BLOCK, net.minecraft.resources.Identifier.withDefaultNamespace(name)), TagKey.create(net.minecraft.core.registries.Registries.ITEM, net.minecraft.resources.Identifier.withDefaultNamespace(name))); }
    }
    public static final Pair DOORS = Pair.of("doors");
    public static final Pair TRAPDOORS = Pair.of("trapdoors");
}
