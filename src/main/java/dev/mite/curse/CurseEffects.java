/*
 * Applies each curse's penalty by hooking player events, and every penalty first asks
 * Curses.trigger whether it fires for that player. register wires all listeners: a per-tick
 * movement check, a once-a-second server pass for armor stripping, enderman targeting and
 * clumsiness, and handlers that scale armor wear, weapon wear and air use, cancel feared attacks,
 * refused food, chest access and sleep. The attack listener writes SWINGS and the damage listener
 * reads it, so the attack event must come before the damage it causes in the same tick.
 */
package dev.mite.curse;

import dev.mite.enchanting.StrongboxBlock;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.metabolism.Nutrition;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.Prediction;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.UseRemainder;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.event.entity.living.ArmorHurtEvent;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The effects of each curse (see {@link Curse}). Every effect is gated on {@link Curses#trigger}.
 */
final class CurseEffects {
	/**
	 * Armor damage is multiplied by this; weapons instead take (DECAY_FACTOR - 1) extra hits of
	 * their per-attack damage, e.g. 1 × 1 = 1 extra point for a weapon that loses 1 per attack.
	 */
	static final int DECAY_FACTOR = 2;
	static final int BREATH_FACTOR = 4;
	/**
	 * Rolled once per second in tickServer, so on average one roll in 60 passes, about once a
	 * minute, before Curses.trigger is also asked.
	 */
	static final float DROP_CHANCE = 1 / 60f;
	/**
	 * Applied to X and Z only, so falling and jumping keep their speed.
	 */
	static final double TANGLED = 0.5;
	static final float FEAR_MISS = 0.5f;

	private CurseEffects() {}

	// Whether a curse refuses eating or drinking this stack.
	static boolean refused(Player p, ItemStack stack) {
		// A drink refused by CANT_DRINK returns here, before the nutrition data is read.
		if (drinkable(stack) && Curses.trigger(p, Curse.CANT_DRINK)) return true;
		Nutrition n = stack.typeHolder().getData(MetabolismContent.NUTRITION);
		// && binds tighter than ||, so milk counts as animal food even when the item has no
		// Nutrition data.
		boolean animal = n != null && n.protein() || stack.is(Tags.Items.BUCKETS_MILK) || stack.is(Tags.Items.DRINKS_MILK);
		// Each trigger is asked only when the stack is in that curse's category.
		return animal && Curses.trigger(p, Curse.CANT_EAT_ANIMALS)
				|| n != null && n.phyto() && Curses.trigger(p, Curse.CANT_EAT_PLANTS);
	}

	static boolean drinkable(ItemStack stack) {
		UseRemainder rest = stack.get(DataComponents.USE_REMAINDER);
		// The bowl remainder makes bowl foods count as drinks, so CANT_DRINK also refuses them.
		return stack.getUseAnimation() == ItemUseAnimation.DRINK
				|| rest != null && rest.convertInto().item().value() == Items.BOWL;
	}

	/**
	 * target is an entity id and tick is the level's game time when the attack happened.
	 */
	private record Swing(int target, long tick) {}

	/** Last swing per player, so damage dealt in the same tick to entities other than the swing's
	 *  target doesn't wear the weapon again. */
	private static final Map<Player, Swing> SWINGS = new WeakHashMap<>();

	private static final Player.BedSleepingProblem NO_SLEEP =
			new Player.BedSleepingProblem(Component.translatable("hardscrabble.curse.cant_sleep.refused"));

	static boolean feared(Player player, Entity target) {
		// The first matching check wins; null means the target belongs to no fear curse, and no
		// trigger is asked.
		Curse c = target instanceof Spider ? Curse.FEAR_OF_SPIDERS
				: target instanceof Wolf ? Curse.FEAR_OF_WOLVES
				: target instanceof Creeper ? Curse.FEAR_OF_CREEPERS
				: target.is(EntityTypeTags.UNDEAD) ? Curse.FEAR_OF_UNDEAD : null;
		return c != null && Curses.trigger(player, c);
	}

	/** The movement curses, run every player tick. */
	static void tickMovement(Player p) {
		// Sprinting is cleared each tick it fires, so sprint never lasts while the curse holds.
		if (p.isSprinting() && Curses.trigger(p, Curse.CANT_RUN)) p.setSprinting(false);
		if (p.level().getBlockState(p.blockPosition()).is(Curses.ENTANGLING)
				&& Curses.trigger(p, Curse.ENTANGLEMENT)) {
			// Only the block at the player's own position is checked, so standing beside an
			// entangling block has no effect.
			p.setDeltaMovement(p.getDeltaMovement().multiply(TANGLED, 1, TANGLED));
		}
	}

	/** Blocks guarded by CANT_OPEN_CHESTS: chests, barrels, shulker boxes and strongboxes. */
	static boolean isChest(BlockState state) {
		return state.is(Tags.BlockItems.CHESTS.block()) || state.is(Tags.BlockItems.BARRELS.block())
				|| state.is(BlockTags.SHULKER_BOXES) || state.getBlock() instanceof StrongboxBlock;
	}

	static boolean isChestMenu(AbstractContainerMenu menu) {
		return menu instanceof ChestMenu || menu instanceof ShulkerBoxMenu;
	}

	/** Runs once a second: armor stripping, enderman hostility and clumsiness. */
	static void tickServer(ServerPlayer p) {
		// Only the curse Curses.active returns is handled in a pass.
		Curse c = Curses.active(p);
		if (c == Curse.CANT_WEAR_ARMOR) {
			for (EquipmentSlot slot : EquipmentSlot.values()) {
				// trigger is asked once per occupied armor slot, so each piece can come off
				// independently.
				if (slot.isArmor() && !p.getItemBySlot(slot).isEmpty() && Curses.trigger(p, c)) {
					ItemStack armor = p.getItemBySlot(slot);
					p.setItemSlot(slot, ItemStack.EMPTY);
					// Armor that doesn't fit back into the inventory is dropped into the world.
					if (!p.getInventory().add(armor)) p.drop(armor, false, Prediction.SERVER_ONLY);
				}
			}
		} else if (c == Curse.ENDERMEN_ENEMY) {
			for (Enderman e : p.level().getEntitiesOfClass(Enderman.class, p.getBoundingBox().inflate(16))) {
				// Only endermen within 16 blocks that have no target yet are set on the player.
				if (e.getTarget() == null && Curses.trigger(p, c)) e.setTarget(p);
			}
		} else if (c == Curse.CLUMSINESS && !p.getMainHandItem().isEmpty()
				&& p.getRandom().nextFloat() < DROP_CHANCE && Curses.trigger(p, c)) {
			// Drops the whole main-hand stack.
			p.drop(true);
		}
	}

	static void register(IEventBus bus) {
		bus.addListener((PlayerTickEvent.Pre e) -> tickMovement(e.getEntity()));
		bus.addListener((PlayerTickEvent.Post e) -> {
			// Runs when tickCount % 20 is 10, e.g. at ticks 10, 30 and 50, so once every 20 ticks.
			if (e.getEntity() instanceof ServerPlayer p && p.tickCount % 20 == 10) tickServer(p);
		});

		// Armor takes extra durability damage.
		bus.addListener((ArmorHurtEvent e) -> {
			if (e.getEntity() instanceof Player p && Curses.trigger(p, Curse.EQUIPMENT_DECAY)) {
				e.getArmorMap().values().forEach(a -> a.newDamage *= DECAY_FACTOR);
			}
		});

		// Records the swing target; a feared target makes the attack miss half the time.
		bus.addListener((AttackEntityEvent e) -> {
			if (e.getEntity() instanceof ServerPlayer p) {
				Entity raw = e.getTarget();
				// A part of a multipart entity is replaced by its parent, so the stored id matches
				// the entity that later takes the damage.
				Entity target = raw instanceof PartEntity<?> part ? part.getParent() : raw;
				SWINGS.put(p, new Swing(target.getId(), p.level().getGameTime()));
				// The attack misses only when the fear curse fires and the 50% roll passes; the
				// cancel also stops the swing's normal effect.
				if (feared(p, e.getTarget()) && p.getRandom().nextFloat() < FEAR_MISS) {
					e.setCanceled(true);
					p.level().playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.PLAYER_ATTACK_NODAMAGE,
							p.getSoundSource(), 1, 1);
				}
			}
		});

		// Extra weapon wear when a player's attack lands.
		bus.addListener((LivingDamageEvent.Pre e) -> {
			if (!e.getSource().is(DamageTypes.PLAYER_ATTACK)) return;
			Entity attacker = e.getSource().getDirectEntity();
			if (!(attacker instanceof Player p)) return;
			Swing swing = SWINGS.get(p);
			// Damage in the same tick to a different entity than the recorded target, such as a
			// sweep, skips the extra wear.
			if (swing != null && swing.tick() == p.level().getGameTime() && swing.target() != e.getEntity().getId()) return;
			Weapon weapon = p.getMainHandItem().get(DataComponents.WEAPON);
			// Needs a weapon component and a damageable item, so tools without it or unbreakable
			// items wear no faster.
			if (weapon != null && p.getMainHandItem().isDamageableItem()
					&& Curses.trigger(p, Curse.EQUIPMENT_DECAY)) {
				p.getMainHandItem().hurtAndBreak((DECAY_FACTOR - 1) * weapon.itemDamagePerAttack(), p, EquipmentSlot.MAINHAND);
			}
		});

		bus.addListener((LivingBreatheEvent e) -> {
			// Only scaled while the player can't breathe; e.g. 1 air per tick becomes 4.
			if (!e.canBreathe() && e.getEntity() instanceof Player p && Curses.trigger(p, Curse.CANT_HOLD_BREATH)) {
				e.setConsumeAirAmount(e.getConsumeAirAmount() * BREATH_FACTOR);
			}
		});

		// Refused food and drink can't be started.
		bus.addListener((LivingEntityUseItemEvent.Start e) -> {
			if (e.getEntity() instanceof Player p && refused(p, e.getItem())) {
				e.setCanceled(true);
			}
		});

		bus.addListener((PlayerInteractEvent.RightClickBlock e) -> {
			if (isChest(e.getLevel().getBlockState(e.getPos()))
					&& Curses.trigger(e.getEntity(), Curse.CANT_OPEN_CHESTS)) {
				e.setCanceled(true);
			}
		});

		// Chest menus opened some other way than clicking the block are closed as they open.
		bus.addListener((PlayerContainerEvent.Open e) -> {
			// Checked only for server players, where closing the container takes effect.
			if (e.getEntity() instanceof ServerPlayer p && isChestMenu(e.getContainer())
					&& Curses.trigger(p, Curse.CANT_OPEN_CHESTS)) p.closeContainer();
		});

		bus.addListener((CanPlayerSleepEvent e) -> {
			// An existing sleep problem is left alone, so the curse's message only replaces a
			// successful check.
			if (e.getProblem() == null && Curses.trigger(e.getEntity(), Curse.CANT_SLEEP)) {
				e.setProblem(NO_SLEEP);
			}
		});
	}
}
