/*
 * Generates the data files for the enchanting feature. The files cover anvil, strongbox and bottle
 * models, block loot, crafting recipes, item, block and enchantment tags, global loot modifiers,
 * and overrides that switch off the vanilla netherite smithing recipes. Each nested provider reads
 * the same registries in EnchantingContent (ANVILS and STRONGBOXES, keyed by Material), so adding
 * a material there feeds every generator at once. The static itemTags and blockTags methods are
 * handed a tag-appender factory by the caller. STRUCTURE_RULES, STRUCTURE_TABLES and
 * STRUCTURE_LOOT are public constants that the loot modifier provider and loot table setup both
 * consume.
 */
package dev.mite.enchanting;

import com.mojang.serialization.MapCodec;

import dev.mite.MiteMod;
import dev.mite.combat.CombatContent;
import dev.mite.core.Material;
import dev.mite.core.ToolType;
import dev.mite.datagen.MiteItemTags;
import dev.mite.harvest.HarvestContent;
import dev.mite.harvest.ToolStats;
import dev.mite.material.MaterialItems;
import dev.mite.worldgen.WorldgenContent;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.advancements.predicates.entity.PlayerPredicate;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.client.data.models.model.TextureMapping;
import net.minecraft.client.data.models.model.TextureSlot;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.tags.EnchantmentTagsProvider;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Unit;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.CopyBlockState;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.LootItemEntityPropertyCondition;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;
import net.neoforged.neoforge.common.conditions.NeverCondition;
import net.neoforged.neoforge.common.crafting.DataComponentIngredient;
import net.neoforged.neoforge.common.data.GlobalLootModifierProvider;
import net.neoforged.neoforge.common.data.JsonCodecProvider;
import net.neoforged.neoforge.common.loot.AddTableLootModifier;
import net.neoforged.neoforge.common.loot.LootTableIdCondition;
import net.neoforged.neoforge.registries.DeferredBlock;

/** Data generators for the enchanting feature. */
public final class EnchantingData {

	/**
	 * The common {@code #c:storage_blocks/<material>} item tag.
	 * Used by both the recipe provider (to describe the ingredient) and the tag
	 * data provider (to actually populate it).
	 */
	private static TagKey<Item> storageBlock(Material material) {
		// Builds the tag from the material id. A material with id "tin" gives
		// c:storage_blocks/tin. Each call creates an equal key, so the recipe and the tag data
		// agree without sharing a field.
		return TagKey.create(Registries.ITEM,
				Identifier.fromNamespaceAndPath("c", "storage_blocks/" + material.id()));
	}

	/**
	 * Only static helpers and nested providers live here, so the class is never instantiated.
	 */
	private EnchantingData() {}

	// ---------------------------------------------------------------------------
	// Model provider — anvils, strongboxes and bottles.
	// ---------------------------------------------------------------------------

	public static final class Models extends ModelProvider {

		/** Texture slot for the anvil's body, mapped to the block's own texture. */
		private static final TextureSlot BODY = TextureSlot.create("body");

		public Models(PackOutput output) {
			// Models are written under the hardscrabble namespace.
			super(output, "hardscrabble");
		}

		@Override
		protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
			// Each anvil gets its own model built from the vanilla anvil template. The top texture
			// comes from the block's top texture; the body and particle slots are both pointed at
			// the block's main texture. putForced overwrites a slot even if the mapping already
			// set it.
			for (DeferredBlock<MiteAnvilBlock> deferred : EnchantingContent.ANVILS.values()) {
				Block anvil = deferred.get();
				TextureMapping textures = TextureMapping.top(anvil)
						.putForced(BODY, TextureMapping.getBlockTexture(anvil))
						.putForced(TextureSlot.PARTICLE, TextureMapping.getBlockTexture(anvil));
				Identifier model = ModelTemplates.ANVIL.create(anvil, textures, blocks.modelOutput);
				// The blockstate uses one model and only rotates it by horizontal facing, so
				// damage states share a single model.
				blocks.blockStateOutput.accept(
						BlockModelGenerators.createSimpleBlock(anvil, BlockModelGenerators.plainVariant(model))
								.with(BlockModelGenerators.ROTATION_HORIZONTAL_FACING_ALT));
			}
			// Strongboxes are plain cubes.
			EnchantingContent.STRONGBOXES.values()
					.forEach(strongbox -> blocks.createTrivialCube(strongbox.get()));
			// Both bottles are plain flat item sprites with no block form.
			items.generateFlatItem(EnchantingContent.DISENCHANTING_BOTTLE.get(), ModelTemplates.FLAT_ITEM);
			items.generateFlatItem(EnchantingContent.ENCHANTING_BOTTLE.get(), ModelTemplates.FLAT_ITEM);
		}

		@Override
		protected Stream<? extends Holder<Block>> getKnownBlocks() {
			// Declares which blocks this provider is responsible for, so the model generator can
			// check each one got a definition. It must stay in step with the loops in
			// registerModels.
			return Stream.concat(EnchantingContent.ANVILS.values().stream(),
					EnchantingContent.STRONGBOXES.values().stream());
		}

		@Override
		protected Stream<? extends Holder<Item>> getKnownItems() {
			// The known items are the block item of every known block plus the two bottles. Anvil
			// and strongbox item models therefore come from their block models rather than from
			// explicit item calls here.
			return Stream.concat(
					getKnownBlocks().map(b -> BuiltInRegistries.ITEM.wrapAsHolder(b.value().asItem())),
					Stream.of(EnchantingContent.DISENCHANTING_BOTTLE,
							EnchantingContent.ENCHANTING_BOTTLE));
		}

		@Override
		public String getName() {
			return "Model Definitions - hardscrabble enchanting";
		}
	}

	// ---------------------------------------------------------------------------
	// Loot table provider — anvils and strongboxes.
	// ---------------------------------------------------------------------------

	public static final class Loot extends BlockLootSubProvider {

		public Loot(LootTableSubProvider.Context context) {
			// No items are treated as explosion-resistant, and every feature flag is enabled, so
			// no block is skipped for being behind a flag.
			super(Set.of(), FeatureFlags.REGISTRY.allFlags(), context);
		}

		@Override
		protected void generate() {
			// Anvils keep their damage state on the dropped item.
			for (DeferredBlock<MiteAnvilBlock> deferred : EnchantingContent.ANVILS.values()) {
				Block anvil = deferred.get();
				// One guaranteed roll drops the anvil item, with the explosion condition applied,
				// which lets explosions destroy the drop. CopyBlockState copies the DAMAGE
				// property into the item, so a damaged anvil stays damaged when picked up and
				// placed again.
				add(anvil, LootTable.lootTable().withPool(applyExplosionCondition(anvil, LootPool.lootPool()
						.setRolls(ContextIntProviders.exactly(1))
						.add(LootItem.lootTableItem(anvil)
								.apply(CopyBlockState.copyState(anvil)
										.copy(MiteAnvilBlock.DAMAGE))))));
			}
			// Strongboxes simply drop themselves with no extra state.
			EnchantingContent.STRONGBOXES.values().forEach(b -> dropSelf(b.get()));
		}

		@Override
		protected Iterable<Block> getKnownBlocks() {
			// Must list exactly the blocks given tables in generate; the base class compares the
			// two sets.
			return Stream.concat(EnchantingContent.ANVILS.values().stream(),
					EnchantingContent.STRONGBOXES.values().stream()).map(b -> (Block) b.get()).toList();
		}
	}

	// ---------------------------------------------------------------------------
	// Recipe provider — anvils, strongboxes and bottles.
	// ---------------------------------------------------------------------------

	public static final class Recipes extends RecipeProvider {

		public Recipes(BootstrapContext<Recipe<?>> recipes, BootstrapContext<Advancement> advancements) {
			super(recipes, advancements);
		}

		@Override
		protected void buildRecipes() {
			// Anvil shape is three storage blocks across the top, one ingot in the centre and
			// three ingots across the bottom: 3 blocks and 4 ingots per anvil. The block
			// ingredient is the common tag rather than an item, so any block in that tag is
			// accepted. The recipe unlocks when the player holds the ingot.
			EnchantingContent.ANVILS.forEach((material, deferred) -> {
				ItemLike ingot = MaterialItems.ingot(material);
				TagKey<Item> block = storageBlock(material);
				shaped(RecipeCategory.DECORATIONS, deferred.get())
						.pattern("BBB")
						.pattern(" I ")
						.pattern("III")
						.define('B', block)
						.define('I', ingot)
						.unlockedBy("has_ingot", has(ingot))
						.save(this.output);
			});

			// A strongbox is a ring of eight ingots of its material, with the centre left empty.
			EnchantingContent.STRONGBOXES.forEach((material, deferred) ->
					shaped(RecipeCategory.DECORATIONS, deferred.get())
							.pattern("III")
							.pattern("I I")
							.pattern("III")
							.define('I', MaterialItems.ingot(material))
							.unlockedBy("has_ingot", has(MaterialItems.ingot(material)))
							.save(this.output));

			// With strict matching off, the water bottle only needs the listed potion contents to
			// match, and other components on the stack do not block the recipe.
			shapeless(RecipeCategory.BREWING, EnchantingContent.DISENCHANTING_BOTTLE.get())
					.requires(DataComponentIngredient.of(false, DataComponents.POTION_CONTENTS,
							new PotionContents(Potions.WATER), Items.POTION)) // Only a water bottle, not any potion.
					.requires(Items.NETHER_WART)
					.requires(Items.COAL)
					.unlockedBy("has_nether_wart", has(Items.NETHER_WART))
					.save(this.output);

			// The enchanting bottle is made from an empty glass bottle and one emerald, with no
			// potion involved.
			shapeless(RecipeCategory.BREWING, EnchantingContent.ENCHANTING_BOTTLE.get())
					.requires(Items.GLASS_BOTTLE)
					.requires(Items.EMERALD)
					.unlockedBy("has_emerald", has(Items.EMERALD))
					.save(this.output);
		}
	}

	// ---------------------------------------------------------------------------
	// Tag data — progression and loot blacklists, storage blocks, enchantable tools
	// and armour, and anvils and strongboxes as pickaxe targets.
	// ---------------------------------------------------------------------------

	public static void itemTags(Function<TagKey<Item>, TagAppender<Item>> tag) {
		// The progression blacklist holds everything HarvestContent removes, all netherite tools,
		// weapons and armour, and the mithril and adamantium ingots. Each item is added by its
		// registry key.
		TagAppender<Item> progression = tag.apply(EnchantingContent.PROGRESSION_BLACKLIST);
		Stream.concat(HarvestContent.REMOVED.stream(), Stream.of(
						Items.NETHERITE_PICKAXE, Items.NETHERITE_AXE, Items.NETHERITE_SHOVEL,
						Items.NETHERITE_HOE, Items.NETHERITE_SWORD, Items.NETHERITE_SPEAR,
						Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE,
						Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS,
						Items.NETHERITE_HORSE_ARMOR, Items.NETHERITE_NAUTILUS_ARMOR,
						MaterialItems.MITHRIL_INGOT.get(), MaterialItems.ADAMANTIUM_INGOT.get()))
				.forEach(item -> progression.add(MiteItemTags.itemKey(item)));

		// The loot blacklist covers the progression blacklist plus netherite materials.
		TagAppender<Item> lootBlacklist =
				tag.apply(EnchantingContent.LOOT_BLACKLIST).addTag(EnchantingContent.PROGRESSION_BLACKLIST);
		// The loot blacklist includes the progression blacklist as a nested tag, so both tags gain
		// anything later added to progression. On top of that come netherite ingot, scrap and the
		// upgrade template.
		Stream.of(Items.NETHERITE_INGOT, Items.NETHERITE_SCRAP, Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE)
				.forEach(item -> lootBlacklist.add(MiteItemTags.itemKey(item)));

		// Fills the common storage block tag for each anvil material except copper, gold and iron.
		// Those three tags are not written here. For the others, the tag points at the storage
		// block item from WorldgenContent, which the anvil recipe's block ingredient relies on.
		EnchantingContent.ANVILS.keySet().stream()
				.filter(m -> m != Material.COPPER && m != Material.GOLD && m != Material.IRON)
				.forEach(material -> tag.apply(storageBlock(material))
						.add(MiteItemTags.itemKey(WorldgenContent.storageBlock(material).asItem())));

		// Tools are sorted by id so the generated data is deterministic.
		TreeMap<String, Item> tools = new TreeMap<>();
		// Keys are full item ids as strings, so iteration follows id order. The TreeMap fixes the
		// order of tag entries no matter how ToolStats.all() iterates.
		ToolStats.all().keySet().forEach(item -> tools.put(MiteItemTags.itemKey(item).identifier().toString(), item));
		for (Item item : tools.values()) {
			ToolStats.ToolInfo info = ToolStats.all().get(item);
			// An item joins every mod enchantment target tag whose predicate accepts its tool
			// info. A tool can therefore land in several tags, or in none.
			MiteEnchantments.TARGETS.forEach((tagKey, predicate) -> {
				if (predicate.test(info)) tag.apply(tagKey).add(MiteItemTags.itemKey(item));
			});
			// Vanilla enchantable tags are chosen only by the tool's type, through vanillaTags.
			for (TagKey<Item> target : vanillaTags(info.type())) tag.apply(target).add(MiteItemTags.itemKey(item));
		}

		// Armour pieces get the vanilla enchantable tags for their slot.
		for (CombatContent.ArmorEntry armor : CombatContent.ARMORS) {
			Item item = armor.item().get();
			tag.apply(ItemTags.DURABILITY_ENCHANTABLE).add(MiteItemTags.itemKey(item));
			tag.apply(ItemTags.ARMOR_ENCHANTABLE).add(MiteItemTags.itemKey(item));
			// Any armour type other than helmet, chestplate or leggings falls to the foot tag, so
			// boots and any future type end up there.
			TagKey<Item> slot = switch (armor.type()) {
				case HELMET -> ItemTags.HEAD_ARMOR_ENCHANTABLE;
				case CHESTPLATE -> ItemTags.CHEST_ARMOR_ENCHANTABLE;
				case LEGGINGS -> ItemTags.LEG_ARMOR_ENCHANTABLE;
				default -> ItemTags.FOOT_ARMOR_ENCHANTABLE;
			};
			tag.apply(slot).add(MiteItemTags.itemKey(item));
		}
	}

	private static List<TagKey<Item>> vanillaTags(ToolType type) {
		// Maps a tool type to vanilla enchantable tags. Every type gets durability. Digging tools
		// get mining and mining loot. Axes and hatchets get the same plus sharp weapon, making
		// four tags in all. Swords get melee, sweeping and fire aspect. Any other type falls to
		// the default: melee and fire aspect, but no sweeping.
		return switch (type) {
			case PICKAXE, SHOVEL, HOE, MATTOCK, SHEARS -> List.of(
					ItemTags.DURABILITY_ENCHANTABLE, ItemTags.MINING_ENCHANTABLE,
					ItemTags.MINING_LOOT_ENCHANTABLE);
			case AXE, HATCHET -> List.of(
					ItemTags.DURABILITY_ENCHANTABLE, ItemTags.MINING_ENCHANTABLE,
					ItemTags.MINING_LOOT_ENCHANTABLE, ItemTags.SHARP_WEAPON_ENCHANTABLE);
			case SWORD -> List.of(
					ItemTags.DURABILITY_ENCHANTABLE, ItemTags.MELEE_WEAPON_ENCHANTABLE,
					ItemTags.SWEEPING_ENCHANTABLE, ItemTags.FIRE_ASPECT_ENCHANTABLE);
			default -> List.of(
					ItemTags.DURABILITY_ENCHANTABLE, ItemTags.MELEE_WEAPON_ENCHANTABLE,
					ItemTags.FIRE_ASPECT_ENCHANTABLE);
		};
	}

	public static void blockTags(Function<TagKey<Block>, TagAppender<Block>> tag) {
		// Anvils and strongboxes are added by registry key, so mining them is treated as pickaxe
		// work.
		TagAppender<Block> pickaxe = tag.apply(BlockTags.MINEABLE_WITH_PICKAXE);
		EnchantingContent.ANVILS.values().forEach(deferred -> pickaxe.add(deferred.key()));
		EnchantingContent.STRONGBOXES.values().forEach(deferred -> pickaxe.add(deferred.key()));
	}

	// ---------------------------------------------------------------------------
	// Enchantment tags — mod enchantments are non-treasure; Mending and Infinity are
	// removed from the enchanting table, trades, random loot and equipment.
	// ---------------------------------------------------------------------------

	public static final class EnchantmentTagsGen extends EnchantmentTagsProvider {

		/** Vanilla enchantments made unobtainable. */
		private static final List<ResourceKey<Enchantment>> REMOVED = List.of(
				Enchantments.MENDING, Enchantments.INFINITY);

		public EnchantmentTagsGen(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup) {
			super(output, lookup, "hardscrabble");
		}

		@Override
		protected void addTags(HolderLookup.Provider registries) {
			// Mending and Infinity go into the mod's unobtainable tag, which both
			// ProgressionLootModifier entries receive. Every mod enchantment is marked
			// non-treasure.
			tag(EnchantingContent.UNOBTAINABLE).addAll(REMOVED);
			tag(EnchantmentTags.NON_TREASURE).addAll(MiteEnchantments.ALL);

			// For each of the five vanilla acquisition tags, Mending and Infinity are written as
			// removals rather than additions. Sources that read those tags therefore stop offering
			// them.
			for (TagKey<Enchantment> tag : List.of(EnchantmentTags.IN_ENCHANTING_TABLE, EnchantmentTags.TRADEABLE,
					EnchantmentTags.ON_RANDOM_LOOT, EnchantmentTags.ON_TRADED_EQUIPMENT, EnchantmentTags.ON_MOB_SPAWN_EQUIPMENT)) {
				TagAppender<Enchantment> appender = tag(tag);
				REMOVED.forEach(appender::remove);
			}
		}

		@Override
		public String getName() {
			return "Tags - hardscrabble enchanting enchantments";
		}
	}

	// ---------------------------------------------------------------------------
	// Global loot modifiers.
	// ---------------------------------------------------------------------------

	/** Loot table path prefixes the structure rules apply to. */
	public static final List<String> STRUCTURE_TABLES = List.of(
			"chests/",
			"archaeology/",
			"pots/",
			"gameplay/hero_of_the_village/");

	/**
	 * The trailing varargs become the rule's source list. For example, rule(IRON_NUGGET, 4, 9,
	 * IRON_BLOCK) swaps an iron block for 4 to 9 iron nuggets.
	 */
	private static ReplaceItemModifier.Rule rule(Item to, int minCount, int maxCount, Item... from) {
		return new ReplaceItemModifier.Rule(List.of(from), to, minCount, maxCount);
	}

	/** Replaces metal items in structure loot with a random count of nuggets, shards or emeralds. */
	public static final List<ReplaceItemModifier.Rule> STRUCTURE_RULES = List.of(
			// - IRON -
			rule(Items.IRON_NUGGET, 1, 3, Items.IRON_INGOT),
			rule(Items.IRON_NUGGET, 4, 9, Items.IRON_BLOCK),
			rule(Items.IRON_NUGGET, 1, 4,
					Items.IRON_PICKAXE, Items.IRON_AXE, Items.IRON_SHOVEL,
							Items.IRON_SWORD, Items.IRON_HOE, Items.IRON_SPEAR, Items.IRON_HELMET,
							Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS,
							Items.IRON_HORSE_ARMOR, Items.IRON_NAUTILUS_ARMOR),
			// - GOLD -
			rule(Items.GOLD_NUGGET, 1, 3, Items.GOLD_INGOT),
			rule(Items.GOLD_NUGGET, 4, 9, Items.GOLD_BLOCK),
			rule(Items.GOLD_NUGGET, 1, 4,
					Items.GOLDEN_PICKAXE, Items.GOLDEN_AXE, Items.GOLDEN_SHOVEL,
							Items.GOLDEN_SWORD, Items.GOLDEN_HOE, Items.GOLDEN_SPEAR, Items.GOLDEN_HELMET,
							Items.GOLDEN_CHESTPLATE, Items.GOLDEN_LEGGINGS, Items.GOLDEN_BOOTS,
							Items.GOLDEN_HORSE_ARMOR, Items.GOLDEN_NAUTILUS_ARMOR),
			// - DIAMOND -
			rule(MaterialItems.DIAMOND_SHARD.get(), 1, 2, Items.DIAMOND),
			rule(MaterialItems.DIAMOND_SHARD.get(), 2, 4, Items.DIAMOND_BLOCK),
			// - NUGGETS -
			rule(Items.IRON_NUGGET, 1, 3, Items.IRON_NUGGET),
			rule(Items.GOLD_NUGGET, 1, 3, Items.GOLD_NUGGET),
			// - COPPER -
			rule(Items.COPPER_NUGGET, 1, 3, Items.COPPER_INGOT),
			rule(Items.COPPER_NUGGET, 1, 4,
					Items.COPPER_PICKAXE, Items.COPPER_AXE, Items.COPPER_SHOVEL,
							Items.COPPER_SWORD, Items.COPPER_HOE, Items.COPPER_SPEAR, Items.COPPER_HELMET,
							Items.COPPER_CHESTPLATE, Items.COPPER_LEGGINGS, Items.COPPER_BOOTS,
							Items.COPPER_HORSE_ARMOR, Items.COPPER_NAUTILUS_ARMOR),
			// - MISC -
			rule(Items.IRON_NUGGET, 1, 4, Items.SHEARS, Items.BUCKET),
			rule(Items.EMERALD, 1, 1, Items.EMERALD),
			rule(Items.EMERALD, 1, 2, Items.EMERALD_BLOCK),
			rule(Items.IRON_NUGGET, 1, 4, Items.CROSSBOW, Items.SHIELD)
	);

	/** Loot table added to ancient city chests. */
	public static final ResourceKey<LootTable> ANCIENT_CITY_METAL = ResourceKey.create(
			Registries.LOOT_TABLE,
			MiteMod.id("inject/ancient_city"));

	/** One roll: either nothing or one to three ancient metal nuggets, equally likely. */
	public static final LootTableProvider.SubProviderEntry STRUCTURE_LOOT = new LootTableProvider.SubProviderEntry(
			lootTables -> () -> lootTables.accept(ANCIENT_CITY_METAL, LootTable.lootTable()
					.withPool(LootPool.lootPool()
							.setRolls(ContextIntProviders.exactly(1))
							.add(EmptyLootItem.emptyItem().setWeight(1))
							.add(LootItem.lootTableItem(MaterialItems.ANCIENT_METAL_NUGGET.get())
									.setWeight(1)
									.apply(SetItemCountFunction.setCount(ContextIntProviders.between(1, 3)))))),
			LootContextParamSets.CHEST);

	/**
	 * Registers four global loot modifiers by name. Each one is constructed with the same value,
	 * 1000, alongside its conditions.
	 */
	public static final class LootModifiers extends GlobalLootModifierProvider {

		public LootModifiers(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
			super(output, registries, "hardscrabble");
		}

		@Override
		protected void start() {
			// Has no condition, so it applies to every loot table, checking against the loot
			// blacklist and the unobtainable enchantments.
			add("progression_blacklist", new ProgressionLootModifier(Optional.empty(), 1000, EnchantingContent.LOOT_BLACKLIST, EnchantingContent.UNOBTAINABLE));
			// The inverted table-id condition makes the replacements apply to every table except
			// simple dungeon chests. STRUCTURE_TABLES further narrows which paths the rules touch.
			add("structure_loot", new ReplaceItemModifier(
					Optional.of(Holder.direct(LootTableIdCondition.builder(BuiltInLootTables.SIMPLE_DUNGEON.identifier()).invert().build())),
					1000, STRUCTURE_TABLES, STRUCTURE_RULES));
			// Matches only the vanilla ancient city chest table and adds the injected ancient
			// metal table to its rolls.
			add("ancient_city_metal", new AddTableLootModifier(
				Optional.of(Holder.direct(LootTableIdCondition.builder(Identifier.withDefaultNamespace("chests/ancient_city")).build())),
				1000, ANCIENT_CITY_METAL));
			// Post-dragon items stay out of loot until the player has killed the dragon.
			add("post_dragon", new ProgressionLootModifier(
					Optional.of(Holder.direct(LootItemEntityPropertyCondition.hasProperties(LootContext.EntityTarget.THIS,
							EntityPredicate.Builder.entity().put(PlayerPredicate.CODEC,
											PlayerPredicate.Builder.player()
													.checkAdvancementDone(Identifier.withDefaultNamespace("end/kill_dragon"), true)
													.build()))
									.invert().build())),
					1000, CombatContent.POST_DRAGON, EnchantingContent.UNOBTAINABLE));
		}

		@Override
		public String getName() {
			return "Global Loot Modifiers - hardscrabble enchanting";
		}
	}

	// ---------------------------------------------------------------------------
	// Disables the vanilla netherite smithing recipes, or their recipe advancements.
	// ---------------------------------------------------------------------------
	public static final class NetheriteRemovals extends JsonCodecProvider<Unit> {
		static final List<String> RECIPES = List.of(
				"combat/netherite_sword", "combat/netherite_spear", "combat/netherite_helmet",
				"combat/netherite_chestplate", "combat/netherite_leggings", "combat/netherite_boots",
				"combat/netherite_horse_armor", "combat/netherite_nautilus_armor", "tools/netherite_axe",
				"tools/netherite_hoe", "tools/netherite_pickaxe", "tools/netherite_shovel");
		private final boolean advancements;

		public NetheriteRemovals(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup, boolean advancements) {
			// The boolean picks the output folder, advancement or recipe, in the minecraft
			// namespace, so each file lands on a vanilla id. The unit codec makes the body empty
			// apart from its load condition.
			super(output, PackOutput.Target.DATA_PACK, advancements ? "advancement" : "recipe", MapCodec.unit(Unit.INSTANCE).codec(), lookup, "minecraft");
			this.advancements = advancements;
		}

		@Override
		protected void gather() {
			for (String recipe : RECIPES) {
				// Recipe ids drop the category and add _smithing, so "tools/netherite_axe" becomes
				// "netherite_axe_smithing". Advancement ids keep the category under recipes/,
				// giving "recipes/tools/netherite_axe_smithing". An entry with no slash gets
				// indexOf of -1, plus one is 0, so the whole string is kept.
				String path = advancements ? "recipes/" + recipe + "_smithing" : recipe.substring(recipe.indexOf('/') + 1) + "_smithing";
				// NeverCondition makes the game skip loading each overriding file, which removes
				// the vanilla entry at that id.
				conditionally(Identifier.withDefaultNamespace(path), builder -> builder
						.addCondition(NeverCondition.INSTANCE).withCarrier(Unit.INSTANCE));
			}
		}

		@Override
		public String getName() {
			// Appending the directory gives the recipe and advancement instances different names,
			// so both can be registered with the generator.
			return "Enchanting netherite removals " + this.directory;
		}
	}
}
