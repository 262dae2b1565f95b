// Stand-in for NeoForge's Tags: the common "c:" tag keys the tree names, for blocks, items, biomes and block/item pairs.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

public final class Tags {
    private Tags() {}

    private static Identifier c(String path) { return Identifier.fromNamespaceAndPath("c", path); }

    public record BlockItemTag(TagKey<Block> block, TagKey<Item> item) {
        static BlockItemTag of(String path) {
            return new BlockItemTag(TagKey.create(Registries.BLOCK, c(path)), TagKey.create(Registries.ITEM, c(path)));
        }
    }

    public static final class Blocks {
        private Blocks() {}
        private static TagKey<Block> tag(String path) { return TagKey.create(Registries.BLOCK, c(path)); }

        public static final TagKey<Block> GLASS_PANES = tag("glass_panes");
    }

    public static final class BlockItems {
        private BlockItems() {}

        public static final BlockItemTag BARRELS = BlockItemTag.of("barrels");
        public static final BlockItemTag CHESTS = BlockItemTag.of("chests");
        public static final BlockItemTag COBBLESTONES = BlockItemTag.of("cobblestones");
        public static final BlockItemTag GLASS_BLOCKS = BlockItemTag.of("glass_blocks");
        public static final BlockItemTag GLASS_PANES = BlockItemTag.of("glass_panes");
        public static final BlockItemTag ORES = BlockItemTag.of("ores");
        public static final BlockItemTag ORES_COPPER = BlockItemTag.of("ores/copper");
        public static final BlockItemTag ORES_DIAMOND = BlockItemTag.of("ores/diamond");
        public static final BlockItemTag ORES_EMERALD = BlockItemTag.of("ores/emerald");
        public static final BlockItemTag ORES_QUARTZ = BlockItemTag.of("ores/quartz");
        public static final BlockItemTag STORAGE_BLOCKS = BlockItemTag.of("storage_blocks");
    }

    public static final class Items {
        private Items() {}
        private static TagKey<Item> tag(String path) { return TagKey.create(Registries.ITEM, c(path)); }

        public static final TagKey<Item> BUCKETS_EMPTY = tag("buckets/empty");
        public static final TagKey<Item> BUCKETS_LAVA = tag("buckets/lava");
        public static final TagKey<Item> BUCKETS_MILK = tag("buckets/milk");
        public static final TagKey<Item> BUCKETS_WATER = tag("buckets/water");
        public static final TagKey<Item> DRINKS_MILK = tag("drinks/milk");
        public static final TagKey<Item> EGGS = tag("eggs");
        public static final TagKey<Item> INGOTS = tag("ingots");
        public static final TagKey<Item> LEATHERS = tag("leathers");
        public static final TagKey<Item> NUGGETS = tag("nuggets");
        public static final TagKey<Item> RAW_MATERIALS = tag("raw_materials");
        public static final TagKey<Item> RODS_WOODEN = tag("rods/wooden");
        public static final TagKey<Item> SEEDS = tag("seeds");
        public static final TagKey<Item> TOOLS_BOW = tag("tools/bow");
        public static final TagKey<Item> TOOLS_FISHING_ROD = tag("tools/fishing_rod");
        public static final TagKey<Item> TOOLS_SHEAR = tag("tools/shear");
    }

    public static final class Biomes {
        private Biomes() {}
        private static TagKey<Biome> tag(String path) { return TagKey.create(Registries.BIOME, c(path)); }

        public static final TagKey<Biome> IS_DESERT = tag("is_desert");
        public static final TagKey<Biome> IS_SWAMP = tag("is_swamp");
    }
}
