/*
 * Declares the mod's deferred registers for blocks, items, feature types and height provider types
 * under the hardscrabble namespace and fills them during static initialisation. The entries are
 * three stone and deepslate ore pairs, four metal storage blocks and an unbreakable core block,
 * each with a block item, plus the depth-scaled ore feature and the biased-to-top height provider.
 * register must be called with the mod event bus so that all four registers attach. The Ore and
 * Storage records hand the created holders to other code.
 */
package dev.mite.worldgen;

import com.mojang.serialization.MapCodec;

import dev.mite.core.Material;
import dev.mite.material.MaterialItems;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.heightproviders.HeightProviderType;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class WorldgenContent {

	private WorldgenContent() {
	}

	public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("hardscrabble");
	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("hardscrabble");

	static final DeferredRegister<MapCodec<? extends Feature>> FEATURE_TYPES =
			DeferredRegister.create(Registries.FEATURE_TYPE, "hardscrabble");

	static final DeferredRegister<HeightProviderType<?>> HEIGHT_PROVIDERS =
			DeferredRegister.create(Registries.HEIGHT_PROVIDER_TYPE, "hardscrabble");

	/**
	 * The inner lambda is the HeightProviderType itself, whose codec is BiasedToTopHeight.CODEC.
	 */
	static final Supplier<HeightProviderType<BiasedToTopHeight>> BIASED_TO_TOP =
			HEIGHT_PROVIDERS.register("biased_to_top", () -> () -> BiasedToTopHeight.CODEC);

	static {
		// The returned holder is not kept, so this feature type is reached only through the
		// registry under depth_scaled_ore.
		FEATURE_TYPES.register("depth_scaled_ore", () -> DepthScaledOreFeature.CODEC);
	}

	public record Ore(
			Material metal,
			DeferredBlock<Block> stone,
			DeferredBlock<Block> deepslate,
			ItemLike raw,
			float hardness,
			int level
	) {
	}

	/**
	 * Each call registers two blocks and their items as a side effect, so field order sets
	 * registration order; level is stored as given here.
	 */
	public static final Ore SILVER_ORE = ore(Material.SILVER, MaterialItems.RAW_SILVER, 2.5f, 2);
	public static final Ore MITHRIL_ORE = ore(Material.MITHRIL, MaterialItems.RAW_MITHRIL, 3.5f, 3);
	public static final Ore ADAMANTIUM_ORE = ore(Material.ADAMANTIUM, MaterialItems.RAW_ADAMANTIUM, 4.0f, 4);
	public static final List<Ore> ORES = List.of(SILVER_ORE, MITHRIL_ORE, ADAMANTIUM_ORE);

	/** A metal's storage block together with its ingot and nugget. */
	public record Storage(
			Material metal,
			DeferredBlock<Block> block,
			ItemLike ingot,
			ItemLike nugget
	) {
		/**
		 * Unlike Ore.level, the harvest level is not stored but read from the material on each
		 * call.
		 */
		public int level() {
			return this.metal.toolHarvestLevel();
		}
	}

	/**
	 * List order is both the registration order of the storage blocks and the order storageBlock
	 * searches.
	 */
	public static final List<Storage> STORAGE = List.of(
			storage(Material.SILVER, MaterialItems.SILVER_INGOT, MaterialItems.SILVER_NUGGET),
			storage(Material.ANCIENT_METAL, MaterialItems.ANCIENT_METAL_INGOT, MaterialItems.ANCIENT_METAL_NUGGET),
			storage(Material.MITHRIL, MaterialItems.MITHRIL_INGOT, MaterialItems.MITHRIL_NUGGET),
			storage(Material.ADAMANTIUM, MaterialItems.ADAMANTIUM_INGOT, MaterialItems.ADAMANTIUM_NUGGET)
	);

	public static DeferredBlock<Block> storageBlock(Material metal) {
		// Returns the first entry whose metal is the same object; a metal with no storage entry
		// makes orElseThrow throw NoSuchElementException.
		return STORAGE.stream().filter(s -> s.metal() == metal).findFirst().orElseThrow().block();
	}

	/** Unbreakable block with no loot table on which no mob may spawn. */
	public static final DeferredBlock<Block> CORE = BLOCKS.registerSimpleBlock("core",
			p -> p.mapColor(MapColor.FIRE)
					.strength(-1.0f, 3_600_000.0f)
					.noLootTable()
					.isValidSpawn((state, level, pos, type) -> Blocks.never(state, level, pos, type)));

	static {
		// registerSimpleBlock registers only the block, so CORE's item is added here; static
		// initialisers run in text order, so CORE is already assigned.
		ITEMS.registerSimpleBlockItem(CORE);
	}

	/**
	 * Both ore names come from metal.id(). The deepslate variant takes 1.25 times the hardness, so
	 * silver's 2.5 becomes 3.125, while blast resistance stays 3.0 for both.
	 */
	private static Ore ore(Material metal, DeferredItem<Item> raw, float hardness, int level) {
		DeferredBlock<Block> stone = BLOCKS.registerSimpleBlock(metal.id() + "_ore",
				p -> p.mapColor(MapColor.STONE)
						.instrument(NoteBlockInstrument.BASEDRUM)
						.requiresCorrectToolForDrops()
						.strength(hardness, 3.0f));
		DeferredBlock<Block> deepslate = BLOCKS.registerSimpleBlock("deepslate_" + metal.id() + "_ore",
				p -> p.mapColor(MapColor.DEEPSLATE)
						.instrument(NoteBlockInstrument.BASEDRUM)
						.requiresCorrectToolForDrops()
						.strength(hardness * 1.25f, 3.0f)
						.sound(SoundType.DEEPSLATE));
		ITEMS.registerSimpleBlockItem(stone);
		ITEMS.registerSimpleBlockItem(deepslate);
		return new Ore(metal, stone, deepslate, raw, hardness, level);
	}

	private static Storage storage(Material metal, DeferredItem<Item> ingot, DeferredItem<Item> nugget) {
		// Every storage block gets strength 5.0 and resistance 6.0 whatever the metal, named
		// metal.id() plus _block.
		DeferredBlock<Block> block = BLOCKS.registerSimpleBlock(metal.id() + "_block",
				p -> p.mapColor(MapColor.METAL)
						.instrument(NoteBlockInstrument.IRON_XYLOPHONE)
						.requiresCorrectToolForDrops()
						.strength(5.0f, 6.0f)
						.sound(SoundType.IRON));
		ITEMS.registerSimpleBlockItem(block);
		return new Storage(metal, block, ingot, nugget);
	}

	/**
	 * Calling this static method first initialises the class, so every static entry is already
	 * queued before the registers attach to the bus.
	 */
	public static void register(IEventBus modBus) {
		BLOCKS.register(modBus);
		ITEMS.register(modBus);
		FEATURE_TYPES.register(modBus);
		HEIGHT_PROVIDERS.register(modBus);
	}
}
