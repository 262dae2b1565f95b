/*
 * Registers GameTests that check the mod's progression advancements and a few vanilla story
 * advancements. ACTIONS maps each advancement name to a lambda that fires the matching vanilla
 * criteria trigger, posts a NeoForge event, or calls mod code directly. register() walks
 * MiteAdvancements.TEXT and adds one test per row: it asserts the advancement is not yet done,
 * runs the action, then asserts it is done. The remaining hand-written tests run several steps in
 * order and check that near-miss inputs do not complete an advancement before the right one does.
 */
package dev.mite.progression;

import dev.mite.MiteMod;
import dev.mite.core.Formulas;
import dev.mite.core.Metabolism;
import dev.mite.dimension.UnderworldContent;
import dev.mite.farming.FarmingContent;
import dev.mite.farming.FarmingRules;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismService;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.player.ProgressionService;

import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * GameTests for the MITE progression advancements: one test per advancement that runs its action and
 * checks it completes, plus targeted tests for advancements whose conditions need several steps.
 */
public final class ProgressionTests {

	/**
	 * Holds only static helpers and registration, so it is never instantiated.
	 */
	private ProgressionTests() {
	}

	/** {@code true} if {@code player} has completed the {@code mite:} advancement. */
	private static boolean done(GameTestHelper helper, ServerPlayer player, String name) {
		// Looks up the advancement by MiteMod.id(name) on the running server, so the name must
		// match an advancement the server has loaded.
		AdvancementHolder advancement = helper.getLevel().getServer().getAdvancements()
				.get(MiteMod.id(name));
		// A missing advancement fails the test with a readable message here, before the null
		// reaches getOrStartProgress.
		helper.assertTrue(advancement != null, "missing advancement " + name);
		// getOrStartProgress creates empty progress if the player has none, so an untouched
		// advancement reads as not done rather than failing.
		return player.getAdvancements().getOrStartProgress(advancement).isDone();
	}

	/**
	 * Simulates crafting by posting ItemCraftedEvent with a fresh one-item stack and an empty
	 * 9-slot container as the grid; nothing is added to the inventory, so only listeners on the
	 * crafting event can react.
	 */
	private static void craft(ServerPlayer player, ItemLike item) {
		NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, new ItemStack(item),
				new SimpleContainer(9)));
	}

	/**
	 * Inventory.add can shrink the stack it is given, so a copy goes in and the untouched one-item
	 * stack is what the INVENTORY_CHANGED trigger sees.
	 */
	private static void give(ServerPlayer player, ItemLike item) {
		ItemStack stack = new ItemStack(item);
		player.getInventory().add(stack.copy());
		CriteriaTriggers.INVENTORY_CHANGED.trigger(player, player.getInventory(), stack);
	}

	/** Equips the full {@code prefix} armor set and fires the location trigger. */
	private static void wear(ServerPlayer player, String prefix) {
		// All four slots are filled before the trigger fires because the location check reads the
		// player's equipment at that moment; with e.g. prefix "silver_" this equips silver_helmet
		// through silver_boots.
		player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(MiteMod.item(prefix + "helmet")));
		player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(MiteMod.item(prefix + "chestplate")));
		player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(MiteMod.item(prefix + "leggings")));
		player.setItemSlot(EquipmentSlot.FEET, new ItemStack(MiteMod.item(prefix + "boots")));
		CriteriaTriggers.LOCATION.trigger(player);
	}

	/**
	 * Fires the mod's own named trigger directly, for advancements that depend on mod events
	 * rather than on a vanilla criterion.
	 */
	private static void event(ServerPlayer player, String name) {
		MiteTriggers.EVENT.get().trigger(player, name);
	}

	/** Uses a stack of four manure on the block at {@code rel} (relative to the test structure). */
	private static void manure(GameTestHelper helper, ServerPlayer player, BlockPos rel) {
		// The relative position is turned into a world position, and the hit is aimed at the
		// block's centre on its top face, as a right-click from above would be.
		BlockPos pos = helper.absolutePos(rel);
		player.setItemInHand(InteractionHand.MAIN_HAND,
				new ItemStack(FarmingContent.MANURE.get(), 4));
		// Calls the item's useOn directly, so the manure's own use logic decides whether the
		// advancement is granted.
		FarmingContent.MANURE.get().useOn(new UseOnContext(player,
				InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
	}

	/** The action that should complete each progression advancement, keyed by advancement name. */
	private static final Map<String, BiConsumer<GameTestHelper, ServerPlayer>> ACTIONS = Map.ofEntries(
			Map.entry("root", (helper, player) -> CriteriaTriggers.TICK.trigger(player)),
			Map.entry("stick_picker", (helper, player) -> give(player, Items.STICK)),
			Map.entry("seeds", (helper, player) -> give(player, Items.WHEAT_SEEDS)),
			Map.entry("eggs", (helper, player) -> give(player, Items.EGG)),
			Map.entry("flint_finder", (helper, player) -> give(player, Items.FLINT)),
			Map.entry("cutting_edge", (helper, player) -> craft(player, MiteMod.item("flint_knife"))),
			Map.entry("mine_wood", (helper, player) -> give(player, Items.BIRCH_LOG)),
			Map.entry("build_workbench", (helper, player) -> craft(player, MiteMod.item("iron_workbench"))),
			Map.entry("build_club", (helper, player) -> craft(player, MiteMod.item("wooden_cudgel"))),
			Map.entry("build_axe", (helper, player) -> craft(player, MiteMod.item("silver_hatchet"))),
			Map.entry("build_shovel", (helper, player) -> craft(player, MiteMod.item("mithril_shovel"))),
			Map.entry("nuggets", (helper, player) -> give(player, Items.COPPER_NUGGET)),
			Map.entry("build_torches", (helper, player) -> craft(player, Items.TORCH)),
			Map.entry("build_oven", (helper, player) -> craft(player, MiteMod.item("clay_furnace"))),
			Map.entry("make_bread", (helper, player) -> give(player, Items.BREAD)),
			Map.entry("flour", (helper, player) -> give(player, FarmingContent.FLOUR.get())),
			Map.entry("fine_dining", (helper, player) -> CriteriaTriggers.CONSUME_ITEM.trigger(player,
					new ItemStack(FarmingContent.BEEF_STEW.get()))),
			Map.entry("supersize_me", (helper, player) -> event(player, "supersize_me")),
			Map.entry("plant_doctor", (helper, player) -> event(player, "plant_doctor")),
			Map.entry("bake_cake", (helper, player) -> craft(player, Items.CAKE)),
			Map.entry("build_hoe", (helper, player) -> craft(player, MiteMod.item("mithril_hoe"))),
			Map.entry("build_scythe", (helper, player) -> craft(player, MiteMod.item("iron_scythe"))),
			Map.entry("soil_enrichment", (helper, player) -> {
				// Places farmland and uses manure on that same block.
				helper.setBlock(1, 1, 1, Blocks.FARMLAND);
				manure(helper, player, new BlockPos(1, 1, 1));
			}),
			Map.entry("kill_cow", (helper, player) -> {
				// A real cow is spawned so that the kill trigger has an entity to match against
				// the advancement's entity type.
				Cow cow = helper.spawn(EntityTypes.COW, new BlockPos(2, 1, 2));
				// The player-attack damage source makes the player the killer that the criterion
				// checks.
				CriteriaTriggers.PLAYER_KILLED_ENTITY.trigger(player, cow,
						player.damageSources().playerAttack(player));
			}),
			Map.entry("build_pickaxe", (helper, player) -> craft(player, MiteMod.item("silver_pickaxe"))),
			Map.entry("better_tools", (helper, player) -> craft(player, MiteMod.item("copper_workbench"))),
			Map.entry("build_furnace", (helper, player) -> craft(player, Items.FURNACE)),
			Map.entry("acquire_iron", (helper, player) -> give(player, Items.IRON_INGOT)),
			Map.entry("obsidian_furnace",
					(helper, player) -> craft(player, MiteMod.item("obsidian_furnace"))),
			Map.entry("mithril_ingot", (helper, player) -> give(player, MiteMod.item("mithril_ingot"))),
			Map.entry("netherrack_furnace",
					(helper, player) -> craft(player, MiteMod.item("netherrack_furnace"))),
			Map.entry("adamantium_ingot", (helper, player) -> give(player, MiteMod.item("adamantium_ingot"))),
			Map.entry("wear_leather", (helper, player) -> {
				// Equips a single leather piece; the test expects that one leather boot is enough
				// for wear_leather.
				player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.LEATHER_BOOTS));
				CriteriaTriggers.LOCATION.trigger(player);
			}),
			Map.entry("build_chain_mail",
					(helper, player) -> craft(player, MiteMod.item("copper_chainmail_helmet"))),
			Map.entry("wear_all_plate_armor", (helper, player) -> wear(player, "silver_")),
			Map.entry("wear_all_adamantium_plate_armor", (helper, player) -> wear(player, "adamantium_")),
			Map.entry("fishing_rod", (helper, player) -> craft(player, MiteMod.item("flint_fishing_rod"))),
			Map.entry("crystal_breaker", (helper, player) -> NeoForge.EVENT_BUS.post(new BreakBlockEvent(
					helper.getLevel(), helper.absolutePos(new BlockPos(1, 1, 1)),
					Blocks.EMERALD_ORE.defaultBlockState(), player))),
			Map.entry("diamonds", (helper, player) -> give(player, Items.DIAMOND)),
			Map.entry("emeralds", (helper, player) -> give(player, Items.EMERALD)),
			Map.entry("bookshelves", (helper, player) -> craft(player, Items.BOOKSHELF)),
			Map.entry("enchanter", (helper, player) -> CriteriaTriggers.ENCHANTED_ITEM.trigger(player,
					new ItemStack(MiteMod.item("copper_hatchet")), 1)),
			Map.entry("seaworthy", (helper, player) -> craft(player, Items.SPRUCE_BOAT)),
			Map.entry("portal", (helper, player) -> CriteriaTriggers.CHANGED_DIMENSION.trigger(player,
					Level.OVERWORLD, UnderworldContent.LEVEL)),
			Map.entry("portal_to_nether", (helper, player) -> CriteriaTriggers.CHANGED_DIMENSION
					.trigger(player, UnderworldContent.LEVEL, Level.NETHER)),
			Map.entry("runegate", (helper, player) -> event(player, "runegate")),
			Map.entry("kill_dragon", (helper, player) -> CriteriaTriggers.PLAYER_KILLED_ENTITY.trigger(
					player, EntityTypes.ENDER_DRAGON.create(helper.getLevel(), EntitySpawnReason.COMMAND),
					player.damageSources().playerAttack(player))),
			Map.entry("explorer", (helper, player) -> {
				// Distance is measured from the level's respawn position, so the offset is added
				// to that position, not to the structure origin.
				BlockPos spawn = helper.getLevel().getRespawnData().pos();
				// An x offset of 10,001 alone puts the player just past 10,000 blocks, with no z
				// offset.
				player.setPos(spawn.getX() + 10_001, 100, spawn.getZ());
				// The explorer check is called directly instead of waiting for it to run on its
				// own, so the result is known right away.
				MiteAdvancements.checkExplorer(player);
			}),
			Map.entry("well_rested", (helper, player) -> event(player, "well_rested")),
			Map.entry("enlightenment", (helper, player) -> event(player, "enlightenment")));

	public static void register() {
		// One test per progression advancement: run its action and assert it completed.
		for (String[] row : MiteAdvancements.TEXT) {
			// The first column of each TEXT row is the advancement name; it also forms the test
			// name, e.g. progression_achievement_root.
			String name = row[0];
			MiteGameTests.add("progression_achievement_" + name, 20, helper -> {
				// The lookup happens inside the test, so a row with no ACTIONS entry fails only
				// its own test instead of breaking registration.
				BiConsumer<GameTestHelper, ServerPlayer> action = ACTIONS.get(name);
				helper.assertTrue(action != null, "no test action for " + name);
				ServerPlayer player = MetabolismTests.player(helper);
				// This check before the action rules out an advancement that was already done,
				// which would make the later assertion pass without proving anything.
				helper.assertFalse(done(helper, player, name), name + " before its trigger");
				// Runs the advancement's action, such as a trigger, a simulated craft or a direct
				// call, once for this player.
				action.accept(helper, player);
				helper.assertTrue(done(helper, player, name), name + " after its trigger");
				helper.succeed();
			});
		}

		MiteGameTests.add("progression_mattock_and_story", 20, helper -> {
			ServerPlayer player = MetabolismTests.player(helper);
			// A copper mattock is a different item from mithril_hoe, so this confirms build_hoe
			// accepts more than one tool.
			craft(player, MiteMod.item("copper_mattock"));
			helper.assertTrue(done(helper, player, "build_hoe"), "build_hoe from a copper mattock");
			// A silver pickaxe completes story/upgrade_tools; mithril boots complete story/shiny_gear.
			MinecraftServer server = helper.getLevel().getServer();
			// The story advancements use the vanilla namespace, so they are looked up with
			// withDefaultNamespace, not MiteMod.id.
			AdvancementHolder upgrade = server.getAdvancements()
					.get(Identifier.withDefaultNamespace("story/upgrade_tools"));
			AdvancementHolder shiny = server.getAdvancements()
					.get(Identifier.withDefaultNamespace("story/shiny_gear"));
			// Both are checked together before use so that a missing one fails here instead of
			// throwing at getOrStartProgress.
			helper.assertTrue(upgrade != null && shiny != null, "story advancements loaded");
			give(player, MiteMod.item("silver_pickaxe"));
			helper.assertTrue(player.getAdvancements().getOrStartProgress(upgrade).isDone(),
					"upgrade_tools from a silver pickaxe");
			// Checked after the pickaxe, this shows a tool does not count as the gear needed for
			// shiny_gear.
			helper.assertFalse(player.getAdvancements().getOrStartProgress(shiny).isDone(),
					"shiny_gear before mithril armor");
			give(player, MiteMod.item("mithril_boots"));
			helper.assertTrue(player.getAdvancements().getOrStartProgress(shiny).isDone(),
					"shiny_gear from mithril boots");
			helper.succeed();
		});

		MiteGameTests.add("progression_crafting_achievements", 20, helper -> {
			ServerPlayer player = MetabolismTests.player(helper);
			// A stick does not complete build_axe; a flint hatchet does.
			helper.assertFalse(done(helper, player, "build_axe"), "build_axe before crafting");
			// A stick is a crafted item that is not an axe, so build_axe must stay incomplete
			// after it.
			craft(player, Items.STICK);
			helper.assertFalse(done(helper, player, "build_axe"), "build_axe from a stick");
			craft(player, MiteMod.item("flint_hatchet"));
			helper.assertTrue(done(helper, player, "build_axe"), "build_axe after a flint hatchet");
			// A vanilla crafting table is also accepted for build_workbench, alongside the mod
			// workbench used in ACTIONS.
			craft(player, Items.CRAFTING_TABLE);
			helper.assertTrue(done(helper, player, "build_workbench"), "build_workbench after a crafting table");
			// better_tools is not completed by flint-tier crafting.
			helper.assertFalse(done(helper, player, "better_tools"), "better_tools from a flint bench");
			helper.succeed();
		});

		// `portal` is Overworld -> Underworld and `portal_to_nether` is Underworld -> Nether;
		// Overworld -> Nether completes neither.
		MiteGameTests.add("progression_portal_achievements", 20, helper -> {
			ServerPlayer player = MetabolismTests.player(helper);
			// Done first so that, if it wrongly counted, the later assertions could not tell which
			// transition completed the advancement.
			CriteriaTriggers.CHANGED_DIMENSION.trigger(player, Level.OVERWORLD, Level.NETHER);
			helper.assertFalse(done(helper, player, "portal") || done(helper, player, "portal_to_nether"),
					"portal achievements from the Overworld to the Nether");
			// The source dimension is Overworld here, matching the portal condition.
			CriteriaTriggers.CHANGED_DIMENSION.trigger(player, Level.OVERWORLD, UnderworldContent.LEVEL);
			helper.assertTrue(done(helper, player, "portal"), "portal after entering the Underworld");
			// The source must be the Underworld for portal_to_nether, so this transition differs
			// from the one at the start in its source only.
			CriteriaTriggers.CHANGED_DIMENSION.trigger(player, UnderworldContent.LEVEL, Level.NETHER);
			helper.assertTrue(done(helper, player, "portal_to_nether"), "portalToNether after Underworld -> Nether");
			helper.succeed();
		});

		MiteGameTests.add("progression_food_achievements", 20, helper -> {
			ServerPlayer player = MetabolismTests.player(helper);
			// Adds the flour to the inventory and fires the trigger by hand, the same steps give()
			// performs.
			ItemStack flour = new ItemStack(FarmingContent.FLOUR.get());
			player.getInventory().add(flour.copy());
			CriteriaTriggers.INVENTORY_CHANGED.trigger(player, player.getInventory(), flour);
			helper.assertTrue(done(helper, player, "flour"), "flour");
			// Bread does not complete fine_dining; a beef stew does.
			CriteriaTriggers.CONSUME_ITEM.trigger(player, new ItemStack(Items.BREAD));
			helper.assertFalse(done(helper, player, "fine_dining"), "fine_dining from bread");
			CriteriaTriggers.CONSUME_ITEM.trigger(player,
					new ItemStack(FarmingContent.BEEF_STEW.get()));
			helper.assertTrue(done(helper, player, "fine_dining"), "fine_dining from a beef stew");
			// supersize_me needs 20 nutrition: from empty, one beef stew reaches 16 and a second reaches 20.
			ProgressionService.setXp(player, Formulas.xpForLevel(35));
			Metabolism meta = MetabolismService.get(player);
			// Nutrition and satiety are both cleared so the count starts from zero rather than
			// from the player's default state.
			meta.nutrition = 0;
			meta.satiety = 0;
			// Eating goes through MetabolismService.eat, not the CONSUME_ITEM trigger, so
			// supersize_me is reached through the metabolism code.
			MetabolismService.eat(player,
					new ItemStack(FarmingContent.BEEF_STEW.get()));
			helper.assertFalse(done(helper, player, "supersize_me"), "supersize_me at 16");
			MetabolismService.eat(player,
					new ItemStack(FarmingContent.BEEF_STEW.get()));
			helper.assertTrue(done(helper, player, "supersize_me"), "supersize_me at 20");
			helper.succeed();
		});

		// plant_doctor needs bone meal on a blighted crop; crystal_breaker needs a gem ore, not stone.
		MiteGameTests.add("progression_plant_doctor_crystal_breaker", 20, helper -> {
			ServerPlayer player = MetabolismTests.player(helper);
			// Farmland is placed first because wheat is placed on top of it at y 2.
			helper.setBlock(1, 1, 1, Blocks.FARMLAND);
			helper.setBlock(1, 2, 1, Blocks.WHEAT);
			BlockPos crop = helper.absolutePos(new BlockPos(1, 2, 1));
			// Bone meal is applied directly to healthy wheat to show that it alone does not grant
			// plant_doctor.
			BoneMealItem.applyBonemeal(new ItemStack(Items.BONE_MEAL), helper.getLevel(), crop, player);
			helper.assertFalse(done(helper, player, "plant_doctor"), "plant_doctor on a healthy crop");
			// Infects the same crop, then repeats the same bone meal call, so the blight is the
			// only thing that changed between the two checks.
			FarmingRules.infect(helper.getLevel(), crop);
			BoneMealItem.applyBonemeal(new ItemStack(Items.BONE_MEAL), helper.getLevel(), crop, player);
			helper.assertTrue(done(helper, player, "plant_doctor"), "plant_doctor on a blighted crop");
			// The event carries its own block state, so stone is tested even though the block at
			// that position is still wheat; the criterion must read the state given by the event.
			NeoForge.EVENT_BUS.post(
					new BreakBlockEvent(helper.getLevel(), crop, Blocks.STONE.defaultBlockState(), player));
			helper.assertFalse(done(helper, player, "crystal_breaker"), "crystal_breaker from stone");
			NeoForge.EVENT_BUS.post(new BreakBlockEvent(helper.getLevel(), crop, // a deepslate diamond ore
					Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState(), player));
			helper.assertTrue(done(helper, player, "crystal_breaker"), "crystal_breaker from a diamond ore");
			helper.succeed();
		});

		// Bone meal or manure on grass does not complete soil_enrichment; manure on a farmland crop does.
		MiteGameTests.add("progression_soil_enrichment_manure", 20, helper -> {
			ServerPlayer player = MetabolismTests.player(helper);
			// Grass is the base, so both bone meal and manure are tried on a block that is not
			// farmland.
			helper.setBlock(1, 1, 1, Blocks.GRASS_BLOCK);
			BoneMealItem.applyBonemeal(new ItemStack(Items.BONE_MEAL), helper.getLevel(),
					helper.absolutePos(new BlockPos(1, 1, 1)), player);
			// Besides the bone meal call, the item-used-on-block trigger is fired by hand,
			// covering an advancement that listens to that criterion.
			CriteriaTriggers.ITEM_USED_ON_BLOCK.trigger(player,
					helper.absolutePos(new BlockPos(1, 1, 1)), new ItemStack(Items.BONE_MEAL));
			manure(helper, player, new BlockPos(1, 1, 1)); // manure on grass doesn't count
			helper.assertFalse(done(helper, player, "soil_enrichment"),
					"soil_enrichment from bone meal or manure on grass");
			// A separate spot is used so that the grass at (1,1,1) does not affect the crop test.
			helper.setBlock(3, 1, 3, Blocks.FARMLAND);
			helper.setBlock(3, 2, 3, Blocks.WHEAT);
			// Manure is aimed at the wheat block at y 2, not at the farmland under it.
			manure(helper, player, new BlockPos(3, 2, 3)); // manure on a crop in farmland counts
			helper.assertTrue(done(helper, player, "soil_enrichment"),
					"soil_enrichment from manure on farmland");
			helper.succeed();
		});

		// Explorer needs 10 km from spawn: an offset of (9000, 4000) is about 9.85 km, (9000, 4400) about
		// 10.02 km.
		MiteGameTests.add("progression_explorer", 20, helper -> {
			ServerPlayer player = MetabolismTests.player(helper);
			BlockPos spawn = helper.getLevel().getRespawnData().pos();
			// Squared distance is 9,000² + 4,000² = 97,000,000, below the 100,000,000 needed for
			// 10,000 blocks; y is 100 in both placements.
			player.setPos(spawn.getX() + 9_000, 100, spawn.getZ() + 4_000);
			MiteAdvancements.checkExplorer(player);
			helper.assertFalse(done(helper, player, "explorer"), "explorer at 9.8 km");
			// Raising z to 4,400 gives 81,000,000 + 19,360,000 = 100,360,000, just above
			// 100,000,000.
			player.setPos(spawn.getX() + 9_000, 100, spawn.getZ() + 4_400);
			MiteAdvancements.checkExplorer(player);
			helper.assertTrue(done(helper, player, "explorer"), "explorer at 10 km");
			helper.succeed();
		});
	}
}
