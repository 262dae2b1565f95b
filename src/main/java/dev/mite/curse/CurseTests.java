/*
 * Registers in-world game tests for the curse system, each building a player, placing a curse on
 * it and then driving the real game hook the curse acts through: crafting time, the food check,
 * event-bus events, attack hooks, container opening or the witch's own lifecycle. Curse state
 * lives in per-server data from Curses.data, keyed by player UUID, so most tests lift the curse or
 * clear the entries they added before succeeding. Tests that act as soon as they curse use
 * curseNow to skip the delay, and listener supplies a joined player whose chat keys can be
 * inspected.
 */
package dev.mite.curse;

import com.mojang.authlib.GameProfile;

import dev.mite.config.MiteConfig;
import dev.mite.crafting.CraftingContent;
import dev.mite.crafting.TimedCrafting;
import dev.mite.crafting.Workbench;
import dev.mite.crafting.WorkbenchBlock;
import dev.mite.enchanting.EnchantingContent;
import dev.mite.farming.FarmingContent;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.rules.MiteCommands;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.vehicle.boat.ChestBoat;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;

/**
 * Holds only static helpers and the registration entry point; the private constructor keeps it
 * from being instantiated.
 */
public final class CurseTests {
	private CurseTests() {
	}

	/** Backdates the curse by its full delay, so it takes effect right away. */
	static void curseNow(ServerPlayer p, UUID witch, Curse curse) {
		// Passing a start time exactly DELAY ticks in the past is the earliest start that counts
		// as elapsed: the first test shows that a start of now - DELAY + 1 is still pending on the
		// next tick, while now - DELAY is already notified.
		Curses.curse(p, witch, curse, p.level().getGameTime() - Curses.DELAY);
	}

	/**
	 * Builds a real ServerPlayer that records the translation key of every translatable system
	 * message into the caller's list. It then joins that player to the server, so code that
	 * messages players reaches this one.
	 */
	static ServerPlayer listener(GameTestHelper h, List<String> keys) {
		CommonListenerCookie cookie = CommonListenerCookie.createInitial(
				new GameProfile(UUID.randomUUID(), "test-mock-player"), false);
		ServerPlayer p = new ServerPlayer(h.getLevel().getServer(), h.getLevel(), cookie.gameProfile(), cookie.clientInformation()) {
			@Override
			public void sendSystemMessage(Component message, boolean overlay) {
				// Only translatable messages are recorded and plain-text ones are dropped; because
				// the method is overridden, no message is sent on to the connection.
				if (message.getContents() instanceof TranslatableContents t) keys.add(t.getKey());
			}
		};
		Connection connection = new Connection(PacketFlow.SERVERBOUND);
		// Constructing the embedded channel registers the connection as its handler, giving it a
		// live in-memory channel without a socket; the channel object itself is not kept.
		new EmbeddedChannel(connection);
		// Joins the player through the normal login path, which needs the connection above to be
		// attached to a channel.
		h.getLevel().getServer().getPlayerList().placeNewPlayer(connection, p, cookie);
		return p;
	}

	/**
	 * Each call adds one named test; the lambdas run later, when the game-test framework executes
	 * them.
	 */
	public static void register() {
		MiteGameTests.add("curse_cursed_and_lifted_messages", 20, h -> {
			List<String> keys = new ArrayList<>();
			ServerPlayer p = listener(h, keys);
			Curses.Data data = Curses.data(h.getLevel().getServer());
			UUID witch = UUID.randomUUID();
			long now = h.getLevel().getGameTime();

			// The start is one tick short of the delay, so the tick that follows must not notify
			// yet.
			Curses.curse(p, witch, Curse.CANT_SLEEP, now - Curses.DELAY + 1L);
			Curses.tick(p);
			// The entry is looked up by player UUID; notified() records whether the player has
			// been told.
			boolean early = data.entries.get(p.getUUID()).notified();

			// A curse the player never learned about lifts without a trace.
			Curses.liftWitch(h.getLevel().getServer(), witch);
			// Counts as silent only if the curse is gone and no "lifted" key was recorded, because
			// the player was never notified.
			boolean silent = Curses.cursed(p) == null && !keys.contains("hardscrabble.curse.lifted");

			// Re-curse: the first notice lands once the delay has passed, and never repeats.
			Curses.curse(p, witch, Curse.CANT_SLEEP, now - Curses.DELAY);
			// Now the delay has fully elapsed, so this tick sends the single "cursed" notice.
			Curses.tick(p);
			boolean notified = data.entries.get(p.getUUID()).notified();
			// A second tick must keep the flag set and must not add another "cursed" key, which
			// the count below checks.
			Curses.tick(p);
			boolean still = data.entries.get(p.getUUID()).notified();
			long told = keys.stream().filter("hardscrabble.curse.cursed"::equals).count();

			// This lift follows a notified curse, so unlike the first one it must record the
			// "lifted" key.
			Curses.liftWitch(h.getLevel().getServer(), witch);
			boolean lifted = keys.contains("hardscrabble.curse.lifted");

			h.assertFalse(early, "notified before the delay ended");
			h.assertTrue(silent, "lift message for a curse the player never learned about");
			h.assertTrue(notified && still, "not notified once the delay ended");
			h.assertValueEqual(told, 1L, "'cursed' messages");
			h.assertTrue(lifted, "no lift message for a known curse");
			h.succeed();
		});

		MiteGameTests.add("curse_selection_deterministic", 20, h -> {
			UUID witch = UUID.randomUUID();
			// The second UUID is rebuilt from the first one's bits, so it is a separate object
			// with an equal value; equal results show selection depends on the id's value, not its
			// identity.
			h.assertValueEqual(Curses.select(witch, "Steve"),
					Curses.select(new UUID(witch.getMostSignificantBits(), witch.getLeastSignificantBits()), "Steve"),
					"same witch, same player");
			// A thousand distinct witch ids reach every curse.
			Set<Curse> seen = new HashSet<>();
			// Ids are (i, 31·i) for i from 0 to 999; the set size equals the number of Curse
			// constants only if every constant came up at least once.
			for (int i = 0; i < 1000; i++) seen.add(Curses.select(new UUID(i, 31L * i), "Steve"));
			h.assertValueEqual(seen.size(), Curse.values().length, "curses reached");
			h.succeed();
		});

		MiteGameTests.add("curse_clumsiness_doubles_craft_time", 20, h -> {
			ServerPlayer p = MiteGameTests.levelPlayer(h);
			BlockPos bench = new BlockPos(3, 1, 3);
			// Uses the copper workbench's block both to place in the world and to back the menu,
			// so the menu's level access points at a real bench.
			WorkbenchBlock block = CraftingContent.WORKBENCHES.get(Workbench.COPPER).get();
			h.setBlock(bench, block);
			AbstractContainerMenu menu = new WorkbenchBlock.Menu(1, p.getInventory(),
					ContainerLevelAccess.create(h.getLevel(), h.absolutePos(bench)), block);
			// pendingTicks takes only the player, so the menu is installed as the player's open
			// container before any measurement.
			p.containerMenu = menu;
			// Three copper ingots in slots 1 to 3 and a stick in slot 5 form the crafting grid
			// used by all three measurements.
			for (int slot : new int[] {1, 2, 3}) menu.getSlot(slot).set(new ItemStack(Items.COPPER_INGOT));
			menu.getSlot(5).set(new ItemStack(Items.STICK));

			// Control: an uncursed player pays the normal time.
			menu.getSlot(8).set(new ItemStack(Items.STICK));
			// Each measurement sets slot 8 again and then reads pendingTicks, so the three
			// readings differ only in the player's curse state.
			int base = TimedCrafting.pendingTicks(p);

			// A pending curse changes nothing yet.
			Curses.curse(p, UUID.randomUUID(), Curse.CLUMSINESS, p.level().getGameTime());
			// The curse starts at the current game time, so its delay has not elapsed and the time
			// must equal base.
			menu.getSlot(8).set(new ItemStack(Items.STICK));
			h.assertValueEqual(TimedCrafting.pendingTicks(p), base, "craft time while the curse is pending");

			// Active: the craft takes twice as long and reveals the curse.
			curseNow(p, UUID.randomUUID(), Curse.CLUMSINESS);
			menu.getSlot(8).set(new ItemStack(Items.STICK));
			int clumsy = TimedCrafting.pendingTicks(p);
			// Allows one tick of rounding: with base 15, any result from 29 to 31 passes; base
			// must be positive so that doubling is observable.
			h.assertTrue(base > 0 && Math.abs(clumsy - 2 * base) <= 1, "clumsy craft " + clumsy + " ticks, normal " + base);
			// The revealed flag is set on the entry by the clumsy craft itself, with no tick in
			// between.
			h.assertTrue(Curses.data(h.getLevel().getServer()).entries.get(p.getUUID()).revealed(), "curse not revealed by its first effect");
			h.succeed();
		});

		MiteGameTests.add("curse_disenchanting_bottle_lifts", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			curseNow(p, UUID.randomUUID(), Curse.CANT_RUN);
			// Two bottles are given so the count left shows that exactly one was used up.
			p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EnchantingContent.DISENCHANTING_BOTTLE.get(), 2));
			// Use the bottle in the air.
			p.gameMode.useItem(p, h.getLevel(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
			h.assertTrue(Curses.cursed(p) == null, "curse still there");
			h.assertValueEqual(p.getMainHandItem().getCount(), 1, "bottles left");
			h.succeed();
		});

		MiteGameTests.add("curse_state_command", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			// Re-reads the state lines on each get(); lines without a translation key map to the
			// empty string, so they never match a key.
			Supplier<List<String>> keys = () -> MiteCommands.stateLines(p).stream()
					.map(c -> c.getContents() instanceof TranslatableContents t ? t.getKey() : "").toList();

			// The insulin line is present with no curse at all, showing stateLines produced output
			// before the curse checks.
			h.assertTrue(keys.get().contains("hardscrabble.command.state.insulin"), "insulin line");
			curseNow(p, UUID.randomUUID(), Curse.CANT_RUN);
			// An active curse that has not been revealed must stay off the state lines.
			h.assertFalse(keys.get().contains("hardscrabble.curse.hud"), "unknown curse shown");
			// Triggering the curse reveals it, after which the HUD line appears.
			Curses.trigger(p, Curse.CANT_RUN);
			h.assertTrue(keys.get().contains("hardscrabble.curse.hud"), "known curse missing");
			h.succeed();
		});

		MiteGameTests.add("curse_witch_death_lifts", 20, h -> {
			// Killing the witch must lift all of its curses, offline players' included.
			Witch witch = h.spawn(EntityTypes.WITCH, 3, 1, 3);
			ServerPlayer p = MetabolismTests.player(h);
			UUID offline = UUID.randomUUID();
			UUID other = UUID.randomUUID();
			curseNow(p, witch.getUUID(), Curse.CANT_SLEEP);
			Curses.Data data = Curses.data(h.getLevel().getServer());
			// These entries are written straight into the data for UUIDs with no player, standing
			// in for offline players; one belongs to this witch and one to another witch.
			data.put(offline, new Curses.Entry(witch.getUUID(), Curse.CANT_RUN, 0, true, false));
			data.put(other, new Curses.Entry(UUID.randomUUID(), Curse.CANT_RUN, 0, true, false));

			witch.kill(h.getLevel());
			h.assertTrue(Curses.cursed(p) == null && !data.entries.containsKey(offline), "witch's curses not lifted");
			h.assertTrue(data.entries.containsKey(other), "another witch's curse lifted");
			// Putting null clears the entry, as the witch-draw test also relies on between rolls.
			data.put(other, null); // leave no test data behind
			h.succeed();
		});

		MiteGameTests.add("curse_witch_draw_one_in_four", 20, h -> {
			Witch witch = h.spawn(EntityTypes.WITCH, 1, 1, 1);
			ServerPlayer p = MetabolismTests.player(h);
			// Moves the player away from the witch; each round only changes the witch's target.
			p.snapTo(h.absoluteVec(new Vec3(5.5, 1, 5.5))); // away from the witch

			int cursed = 0;
			for (int i = 0; i < 400; i++) {
				// Clearing the target first makes the next setTarget a new target on every round,
				// so each round is one fresh roll.
				witch.setTarget(null);
				witch.setTarget(p); // a fresh target each round
				if (Curses.cursed(p) != null) cursed++;
				Curses.data(h.getLevel().getServer()).put(p.getUUID(), null); // clear the curse between rolls
			}
			// At one chance in four, 400 rolls average 100; the 60 to 140 window allows random
			// spread.
			h.assertTrue(cursed >= 60 && cursed <= 140, "witch cursed " + cursed + " times out of 400");
			// Once the witch has cursed, it must be marked as requiring persistence, as the
			// message states.
			h.assertTrue(witch.isPersistenceRequired(), "a cursing witch must not despawn");
			h.succeed();
		});

		MiteGameTests.add("curse_survives_death", 20, h -> {
			ServerPlayer p = MiteGameTests.levelPlayer(h);
			curseNow(p, UUID.randomUUID(), Curse.CANT_SLEEP);
			p.kill(h.getLevel());
			// Respawning returns a new player object; the curse must carry over to it, which
			// Curses.active checks on the returned player.
			ServerPlayer respawned = h.getLevel().getServer().getPlayerList()
					.respawn(p, false, Entity.RemovalReason.KILLED);
			h.assertValueEqual(Curses.active(respawned), Curse.CANT_SLEEP, "curse after respawn");
			// Lifts from the respawned object, since that is the player still in the world.
			Curses.lift(respawned); // leave the player clean
			h.succeed();
		});

		MiteGameTests.add("curse_witch_discard_lifts", 20, h -> {
			Witch witch = h.spawn(EntityTypes.WITCH, 3, 1, 3);
			ServerPlayer p = MetabolismTests.player(h);
			curseNow(p, witch.getUUID(), Curse.CANT_SLEEP);

			// Removal without a death must lift the curse too.
			witch.discard();
			h.assertTrue(Curses.cursed(p) == null, "discarded witch's curse not lifted");
			h.succeed();
		});

		MiteGameTests.add("curse_effect_equipment_decay", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			BlockPos pos = new BlockPos(3, 1, 3);
			int[] wear = new int[2];
			// The first pass is the uncursed control, the second runs with the curse active; a
			// fresh pickaxe each pass means damage starts at zero.
			for (int cursed = 0; cursed < 2; cursed++) {
				if (cursed == 1) curseNow(p, UUID.randomUUID(), Curse.EQUIPMENT_DECAY);
				p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COPPER_PICKAXE));
				h.setBlock(pos, Blocks.STONE);
				p.gameMode.destroyBlock(h.absolutePos(pos));
				wear[cursed] = p.getMainHandItem().getDamageValue();
			}
			// Cursed wear must be exactly double, and normal wear must be above one.
			h.assertTrue(wear[0] > 1 && wear[1] == 2 * wear[0], "block wear " + wear[1] + ", normal " + wear[0]);

			// The curse is still active here; the sword takes two hits, one through attack and one
			// through hurtServer with a player-attack source, and its total wear is compared with
			// twice the weapon component's per-attack damage.
			p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
			p.attack(h.spawn(EntityTypes.ZOMBIE, 1, 1, 1));
			Zombie second = h.spawn(EntityTypes.ZOMBIE, 1, 1, 2);
			second.hurtServer(h.getLevel(), p.damageSources().playerAttack(p), 1.0f);
			int perAttack = p.getMainHandItem().get(DataComponents.WEAPON).itemDamagePerAttack();
			h.assertValueEqual(p.getMainHandItem().getDamageValue(), 2 * perAttack, "attack wear");
			Curses.lift(p);
			h.succeed();
		});

		MiteGameTests.add("curse_effect_cant_hold_breath", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			// The two events below are posted directly on the event bus, so only the curse
			// listeners' changes to the air amounts are measured.
			curseNow(p, UUID.randomUUID(), Curse.CANT_HOLD_BREATH);

			// Underwater, not breathing: the air bar drains four times faster.
			h.assertValueEqual(NeoForge.EVENT_BUS.post(
					new LivingBreatheEvent(p, false, 1, 0)).getConsumeAirAmount(), 4, "air used per tick");
			// Breathing normally: nothing changes.
			h.assertValueEqual(NeoForge.EVENT_BUS.post(
					new LivingBreatheEvent(p, true, 0, 4)).getConsumeAirAmount(), 0, "air used while breathing");
			Curses.lift(p);
			h.succeed();
		});

		MiteGameTests.add("curse_effect_cant_run", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			// Checks the uncursed baseline first, so a later false result comes from the curse.
			h.assertTrue(Curses.canSprint(p), "uncursed player cannot sprint");

			curseNow(p, UUID.randomUUID(), Curse.CANT_RUN);
			p.setSprinting(true);
			// One movement tick must clear the sprint flag that was set just before.
			CurseEffects.tickMovement(p);
			h.assertFalse(p.isSprinting(), "still sprinting");
			h.assertFalse(Curses.canSprint(p), "sprint allowed");

			// The synced client view shows the revealed curse.
			h.assertValueEqual(p.getData(Curses.VIEW), new Curses.View(Curse.CANT_RUN.ordinal(), true), "client view");
			Curses.lift(p);
			h.succeed();
		});

		MiteGameTests.add("curse_effect_cant_eat_animals", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			curseNow(p, UUID.randomUUID(), Curse.CANT_EAT_ANIMALS);
			// Covers meat and both forms of milk, the bucket and this module's bowl.
			for (Item item : new Item[] {Items.COOKED_BEEF, Items.MILK_BUCKET, MetabolismContent.MILK_BOWL.get()}) {
				h.assertTrue(CurseEffects.refused(p, new ItemStack(item)), item + " accepted");
			}
			// A plant food is the negative case: the animal curse must not refuse it.
			h.assertFalse(CurseEffects.refused(p, new ItemStack(Items.APPLE)), "apple refused");
			Curses.lift(p);
			h.succeed();
		});

		MiteGameTests.add("curse_effect_cant_eat_plants", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			curseNow(p, UUID.randomUUID(), Curse.CANT_EAT_PLANTS);
			h.assertTrue(CurseEffects.refused(p, new ItemStack(Items.APPLE)), "apple eaten");
			// Beef is the negative case for the plant curse, mirroring the apple check in the
			// animal test.
			h.assertFalse(CurseEffects.refused(p, new ItemStack(Items.COOKED_BEEF)), "beef refused");
			Curses.lift(p);
			h.succeed();
		});

		MiteGameTests.add("curse_effect_cant_drink", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			curseNow(p, UUID.randomUUID(), Curse.CANT_DRINK);
			h.assertTrue(CurseEffects.refused(p, new ItemStack(Items.POTION)), "potion drunk");
			// All drinks are blocked, milk included.
			h.assertTrue(CurseEffects.refused(p, new ItemStack(Items.MILK_BUCKET)), "milk drunk");
			// Solid food stays allowed under the drink curse.
			h.assertFalse(CurseEffects.refused(p, new ItemStack(Items.BREAD)), "bread refused");
			Curses.lift(p);
			h.succeed();
		});

		MiteGameTests.add("curse_effect_endermen_enemy", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			// Places the player away from the enderman, so the enderman's target comes from the
			// curse tick and not from proximity.
			p.snapTo(h.absoluteVec(new Vec3(5.5, 1, 5.5)));
			Enderman enderman = h.spawn(EntityTypes.ENDERMAN, 1, 1, 1);
			curseNow(p, UUID.randomUUID(), Curse.ENDERMEN_ENEMY);
			// A single server tick of curse effects must make the enderman target the player.
			CurseEffects.tickServer(p);
			h.assertTrue(enderman.getTarget() == p, "enderman not hostile");
			Curses.lift(p);
			h.succeed();
		});

		MiteGameTests.add("curse_effect_entanglement", 20, h -> {
			// Entanglement slows movement in plants but leaves fall damage alone.
			float[] lost = new float[2];
			for (int cursed = 0; cursed < 2; cursed++) {
				// A fresh player each pass keeps health and fall state from carrying over between
				// the control and the cursed run.
				ServerPlayer p = MetabolismTests.player(h);
				if (cursed == 1) curseNow(p, UUID.randomUUID(), Curse.ENTANGLEMENT);
				h.setBlock(3, 1, 3, Blocks.SHORT_GRASS); // the player is standing in it
				p.snapTo(h.absoluteVec(new Vec3(3.5, 1, 3.5)));
				// fallDistance is a double here, so the 5.0 assertion compares exact values.
				p.fallDistance = 5.0;
				p.setDeltaMovement(0.4, -1.0, 0.4);
				CurseEffects.tickMovement(p);

				// The check only slows movement: it must not touch the fall damage counter.
				h.assertValueEqual(p.fallDistance, 5.0, "fall distance in grass");
				// Cursed movement halves both horizontal parts, 0.4 to 0.2, and keeps the vertical
				// -1.0; uncursed movement is unchanged.
				h.assertValueEqual(p.getDeltaMovement(),
						cursed == 1 ? new Vec3(0.2, -1.0, 0.2) : new Vec3(0.4, -1.0, 0.4), "velocity in grass");
				float health = p.getHealth();
				// Damage is taken from the same fall distance in both passes, so equal loss shows
				// the curse left fall damage alone.
				p.causeFallDamage(p.fallDistance, 1.0f, p.damageSources().fall());
				lost[cursed] = health - p.getHealth();

				if (cursed == 1) {
					// Water does not slow the player.
					h.setBlock(3, 1, 3, Blocks.WATER);
					p.setDeltaMovement(0.4, 0.0, 0.4);
					CurseEffects.tickMovement(p);
					h.assertValueEqual(p.getDeltaMovement(), new Vec3(0.4, 0.0, 0.4), "velocity in water");
					Curses.lift(p);
				}
			}
			h.assertTrue(lost[0] > 0 && lost[1] == lost[0], "fall damage " + lost[1] + ", normal " + lost[0]);
			h.succeed();
		});

		MiteGameTests.add("curse_effect_cant_wear_armor", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			curseNow(p, UUID.randomUUID(), Curse.CANT_WEAR_ARMOR);
			p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
			CurseEffects.tickServer(p);
			// The helmet must leave the head slot and end up in the inventory rather than being
			// dropped or destroyed.
			h.assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).isEmpty()
					&& p.getInventory().contains(new ItemStack(Items.IRON_HELMET)), "helmet still worn");
			Curses.lift(p);
			h.succeed();
		});

		MiteGameTests.add("curse_effect_cant_open_chests", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			BlockPos chest = h.absolutePos(new BlockPos(3, 1, 3));
			h.setBlock(3, 1, 3, Blocks.CHEST);

			curseNow(p, UUID.randomUUID(), Curse.CANT_OPEN_CHESTS);
			// Simulates an empty-hand right click on the top face at the chest's center, the same
			// path a real click takes.
			p.gameMode.useItemOn(p, h.getLevel(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
					new BlockHitResult(Vec3.atCenterOf(chest), Direction.UP, chest, false));
			// Staying on the player's own inventory menu means no container was opened.
			h.assertTrue(p.containerMenu == p.inventoryMenu, "chest opened");

			// Strongboxes count as chests too.
			h.assertTrue(CurseEffects.isChest(EnchantingContent.STRONGBOXES.values().iterator()
					.next().get().defaultBlockState()), "strongbox not a chest");
			Curses.lift(p);
			h.succeed();
		});

		MiteGameTests.add("curse_effect_cant_open_modern_chests", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			h.assertTrue(CurseEffects.isChest(Blocks.BARREL.defaultBlockState())
					&& CurseEffects.isChest(Blocks.SHULKER_BOX.defaultBlockState()), "barrel or shulker box not a chest");

			// A chest boat opens its storage by pressing "inventory", not by a block-use.
			ChestBoat boat = h.spawn(EntityTypes.OAK_CHEST_BOAT, 3, 1, 3);

			curseNow(p, UUID.randomUUID(), Curse.CANT_OPEN_CHESTS);
			// Goes through the boat's own inventory-opening method, the path that opens its
			// storage outside block use.
			boat.openCustomInventoryScreen(p);
			h.assertTrue(p.containerMenu == p.inventoryMenu, "chest boat opened");

			// Lifting the curse lets the same press open it.
			Curses.lift(p);
			boat.openCustomInventoryScreen(p);
			// The same call must open a menu once the curse is lifted, proving the block came from
			// the curse and not the setup.
			h.assertTrue(p.containerMenu != p.inventoryMenu, "chest boat closed without a curse");
			// Closes the menu and removes the boat so neither outlives the test.
			p.closeContainer();
			boat.discard();
			h.succeed();
		});

		MiteGameTests.add("curse_effect_cant_drink_bowls_and_config", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			curseNow(p, UUID.randomUUID(), Curse.CANT_DRINK);
			// Stews and soups eaten from bowls count as drinks for this curse.
			for (Item item : new Item[] {Items.MUSHROOM_STEW, Items.BEETROOT_SOUP, FarmingContent.BEEF_STEW.get()}) {
				h.assertTrue(CurseEffects.refused(p, new ItemStack(item)), item + " eaten");
			}

			// curses_enabled=false turns the whole consequence off, already active curses included.
			boolean off = MiteGameTests.withConfig(MiteConfig.CURSES_ENABLED, false, () ->
					!CurseEffects.refused(p, new ItemStack(Items.POTION)));
			h.assertTrue(off, "potion refused with curses_enabled=false");
			// The same check after withConfig must refuse again, showing the curse works once
			// withConfig has returned.
			h.assertTrue(CurseEffects.refused(p, new ItemStack(Items.POTION)), "potion drunk with curses on");
			Curses.lift(p);
			h.succeed();
		});

		MiteGameTests.add("curse_hud_icons", 20, h -> {
			List<String> missing = new ArrayList<>();
			// The list starts with the icon for an unknown curse, then adds one name per Curse
			// constant.
			List<String> names = new ArrayList<>(List.of("unknown"));
			// Locale.ROOT keeps lower-casing independent of the machine's locale, so the names
			// match the file names.
			for (Curse c : Curse.values()) names.add(c.name().toLowerCase(Locale.ROOT));
			for (String n : names) {
				// Looks the sprite up on the classpath; a null resource means that icon file is
				// absent.
				if (CurseTests.class.getResource("/assets/hardscrabble/textures/gui/sprites/hud/curse/" + n + ".png") == null) missing.add(n);
			}
			h.assertTrue(missing.isEmpty(), "missing curse icons " + missing);
			h.succeed();
		});

		MiteGameTests.add("curse_effect_cant_sleep", 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			curseNow(p, UUID.randomUUID(), Curse.CANT_SLEEP);
			h.assertTrue(NeoForge.EVENT_BUS.post(
					new CanPlayerSleepEvent(p, p.blockPosition(), null)).getProblem() != null, "player may sleep");
			Curses.lift(p);
			h.succeed();
		});

		// Registers one fear test per feared mob type through the shared helper below.
		fear("spiders", Curse.FEAR_OF_SPIDERS, EntityTypes.SPIDER);
		fear("wolves", Curse.FEAR_OF_WOLVES, EntityTypes.WOLF);
		fear("creepers", Curse.FEAR_OF_CREEPERS, EntityTypes.CREEPER);
		fear("undead", Curse.FEAR_OF_UNDEAD, EntityTypes.ZOMBIE);
	}

	// Fear makes some swings at the feared mob miss: roll many times, then check the rate.
	private static void fear(String name, Curse curse, EntityType<? extends Mob> feared) {
		MiteGameTests.add("curse_effect_fear_of_" + name, 20, h -> {
			ServerPlayer p = MetabolismTests.player(h);
			// The feared mob and a cow are spawned apart; the cow checks that only the feared type
			// is affected.
			Mob target = h.spawn(feared, 1, 1, 1);
			Mob other = h.spawn(EntityTypes.COW, 5, 1, 5);
			curseNow(p, UUID.randomUUID(), curse);

			int missed = 0;
			for (int i = 0; i < 200; i++) {
				// The hook returns false when the attack is cancelled, which counts as a missed
				// swing.
				if (!CommonHooks.onPlayerAttackTarget(p, target)) missed++;
				// Every swing at the cow must go through, so fear must apply only to the feared
				// type.
				h.assertTrue(CommonHooks.onPlayerAttackTarget(p, other), "swing at a cow missed");
			}
			// Over 200 swings, 60 to 140 misses means a miss rate between 30 and 70 percent.
			h.assertTrue(missed >= 60 && missed <= 140, missed + " misses out of 200");
			Curses.lift(p);
			h.succeed();
		});
	}
}
