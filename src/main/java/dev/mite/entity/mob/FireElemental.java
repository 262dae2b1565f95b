package dev.mite.entity.mob;

import dev.mite.equipment.Buckets;
import dev.mite.metabolism.MetabolismContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jspecify.annotations.Nullable;

/// The Fire Elemental — a melee blaze that lives in lava. Only drowning, damage
/// bypassing invulnerability, snowballs and enchanted weapons hurt it.
///
/// It spawns only in lava below [#MAX_SPAWN_Y], and only up to [#CAP] within
/// [#CAP_RADIUS]. Water or milk poured on it from a bucket or bowl deals drowning damage.
public class FireElemental extends Blaze {
	/// It spawns naturally only below this height.
	public static final int MAX_SPAWN_Y = 0;
	/// Outside a lava source above more lava, only one spawn in this many succeeds.
	public static final int SHALLOW_ODDS = 4;
	/// No spawn when this many are already within [#CAP_RADIUS].
	public static final int CAP = 3;
	/**
	 * Measured as the half-width of a box around the spawn position, so the reach is a cube, not a
	 * sphere.
	 */
	public static final double CAP_RADIUS = 32;
	/// Damage dealt by pouring a bucket; a bowl.
	public static final float BUCKET_DAMAGE = 6;
	public static final float BOWL_DAMAGE = 2;

	public FireElemental(EntityType<? extends FireElemental> type, Level level) {
		super(type, level);
		// Checked as 15 by the elite attributes test.
		this.xpReward = 15;
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Monster.createMonsterAttributes()
				.add(Attributes.MAX_HEALTH, 20)
				.add(Attributes.ATTACK_DAMAGE, 5)
				.add(Attributes.MOVEMENT_SPEED, 0.25)
				.add(Attributes.FOLLOW_RANGE, 40);
	}

	/**
	 * Replaces Blaze goals entirely, so it has no ranged fireball attack and only melee.
	 */
	protected void registerGoals() {
		goalSelector.addGoal(4, new MeleeAttackGoal(this, 1., false));
		goalSelector.addGoal(7, new RandomStrollGoal(this, 1.));
		goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8));
		goalSelector.addGoal(8, new RandomLookAroundGoal(this));
		targetSelector.addGoal(1, new HurtByTargetGoal(this));
		targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	/// What can hurt it: drowning, damage bypassing invulnerability, snowballs and
	/// enchanted weapons.
	public static boolean hurtBy(DamageSource source) {
		final var weapon = source.getWeaponItem();

		// Drowning is the route for water poured from buckets and bowls; a snowball counts only
		// when it is the direct entity.
		return source.is(DamageTypes.DROWN)
				|| source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
				|| source.getDirectEntity() instanceof Snowball
				|| weapon != null && weapon.isEnchanted();
	}

	@Override
	public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
		return super.isInvulnerableTo(level, source) || !hurtBy(source);
	}

	@Override
	public float getWalkTargetValue(BlockPos pos, LevelReader level) {
		//  Prefers walking in lava
		return level.getFluidState(pos).is(FluidTags.LAVA) ? 10 : super.getWalkTargetValue(pos, level);
	}

	public boolean checkSpawnObstruction(LevelReader level) {
		// Only collision is checked, without the usual liquid test, so it can spawn inside lava.
		return level.isUnobstructed(this);
	}

	/// Spawns only off Peaceful, below [#MAX_SPAWN_Y] and where [#lavaAllows] it
	public static boolean checkSpawnRules(
			EntityType<? extends Mob> type,
			ServerLevelAccessor level,
			EntitySpawnReason reason,
			BlockPos pos,
			RandomSource random
	) {
		return level.getDifficulty() != Difficulty.PEACEFUL
				&& pos.getY() < MAX_SPAWN_Y
				&& lavaAllows(level, pos, random);
	}

	/// Requires lava at `pos`; away from a lava source above more lava the odds are
	/// [#SHALLOW_ODDS] to one; and fewer than [#CAP] nearby.
	public static boolean lavaAllows(ServerLevelAccessor level, BlockPos pos, RandomSource random) {
		if (!level.getFluidState(pos).is(FluidTags.LAVA)) return false;

		final var deepSource = level.getFluidState(pos).isSource()
				&& level.getFluidState(pos.below()).is(FluidTags.LAVA);
		// Deep sources always pass this step; elsewhere one roll in four passes, so nextInt(4)
		// must be 0.
		if (!deepSource && random.nextInt(SHALLOW_ODDS) != 0) return false;

		// Counting is strict, so with three nearby a fourth is refused.
		return level.getEntitiesOfClass(FireElemental.class, new AABB(pos).inflate(CAP_RADIUS)).size()
				< CAP;
	}

	/// The pour for `stack` if it is a bowl or bucket of water or milk, else `null`.
	public static @Nullable Pour pour(ItemStack stack) {
		// Bowls are checked before buckets; either water or milk deals the bowl damage.
		if (stack.is(MetabolismContent.WATER_BOWL.get()) || stack.is(MetabolismContent.MILK_BOWL.get())) {
			return new Pour(BOWL_DAMAGE, Items.BOWL);
		}
		final var set = Buckets.of(stack);
		// Buckets.of returns null for items that are not buckets, which yields no pour.
		return set != null && (stack.is(set.water().get()) || stack.is(set.milk().get()))
				? new Pour(BUCKET_DAMAGE, set.empty().get())
				: null;
	}

	/// The damage a pour deals and the empty container left behind
	public record Pour(float damage, Item empty) {
	}

	/// Pouring water or milk on it deals drowning damage and leaves the empty container
	/// in the player's hand.
	static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
		final var pour = pour(event.getItemStack());
		// Any other item or target is left to normal handling.
		if (pour == null || !(event.getTarget() instanceof FireElemental elemental)) return;

		final var player = event.getEntity();
		// Damage and item swap happen only on the server; the event is still cancelled on both
		// sides so the client does not run the item's own use.
		if (player.level() instanceof ServerLevel level) {
			elemental.hurtServer(
					level,
					new DamageSource(
							level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
									.getOrThrow(DamageTypes.DROWN),
							player
					),
					pour.damage()
			);
			elemental.playSound(SoundEvents.GENERIC_EXTINGUISH_FIRE, 1.0F, 1.0F);
			// The filled result turns the full container into the empty one, consuming one from
			// the stack.
			player.setItemInHand(
					event.getHand(),
					ItemUtils.createFilledResult(
							event.getItemStack(),
							player,
							new ItemStack(pour.empty())
					)
			);
		}
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.SUCCESS);
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return MobSounds.get(getType(), MobSounds.Kind.AMBIENT, super.getAmbientSound());
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return MobSounds.get(getType(), MobSounds.Kind.HURT, super.getHurtSound(source));
	}

	@Override
	protected SoundEvent getDeathSound() {
		return MobSounds.get(getType(), MobSounds.Kind.DEATH, super.getDeathSound());
	}
}
