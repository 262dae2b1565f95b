package dev.mite.entity.mob;

import dev.mite.entity.ai.AiContent;
import dev.mite.entity.ai.DigThroughGoal;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreakDoorGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.Tags;

/// The Earth Elemental — a zombie of stone
///
/// Only weapons that can mine its [material], iron golems and damage that bypasses
/// invulnerability hurt it. It digs through stone and smashes doors. A lightning
/// strike heats it: while heated it is fire immune and sets its targets alight,
/// until water cools it down.
public class EarthElemental extends MiteZombie {
	/**
	 * Dig cooldown scales with block hardness; DigThroughGoal receives this factor per unit of
	 * hardness.
	 */
	public static final double DIG_COOLDOWN_PER_HARDNESS = 20.;
	public static final int DOOR_BREAK_TICKS = 60;
	public static final float HEATED_IGNITE_SECONDS = 4;
	private static final EntityDataAccessor<Boolean> DATA_HEATED = SynchedEntityData.defineId(
			EarthElemental.class,
			EntityDataSerializers.BOOLEAN
	);

	public EarthElemental(EntityType<? extends EarthElemental> type, Level level) {
		// The third argument is passed to MiteZombie; its meaning is defined there.
		super(type, level, 3);
	}

	public static AttributeSupplier.Builder createAttributes() {
		// These values are checked by the elite attributes game test: 30 health, 12 attack, 0.2
		// speed, follow range 20.
		return MiteZombie.attributes(30., 12., 0.2)
				.add(Attributes.FOLLOW_RANGE, 20.)
				.add(Attributes.KNOCKBACK_RESISTANCE, 1.);
	}

	@Override
	protected void addBehaviourGoals() {
		super.addBehaviourGoals();
		goalSelector.addGoal(
				1,
				new DigThroughGoal(this, EarthElemental::canDig, DIG_COOLDOWN_PER_HARDNESS)
		);
		goalSelector.addGoal(1, new SmashDoorGoal(this));
		// Door opening must be enabled on the navigation so paths through doors are planned for
		// the smash goal to act on.
		getNavigation().setCanOpenDoors(true);
	}

	public boolean canBreakDoors() {
		return true;
	}

	/**
	 * Kept as a no-op so callers that try to turn door breaking off have no effect.
	 */
	public void setCanBreakDoors(boolean canBreakDoors) {
	//	Door breaking is always on; the flag is ignored
	}

	public static boolean canDig(BlockState state) {
		return state.is(AiContent.ZOMBIE_DIGGABLE)
				|| state.is(BlockTags.BASE_STONE_OVERWORLD)
				|| state.is(Tags.BlockItems.COBBLESTONES.block());
	}

	/// The block a weapon must be able to mine to hurt it, see [EarthElemental#hurtBy].
	protected BlockState material() {
		return Blocks.STONE.defaultBlockState();
	}

	/// Whether `source` can hurt a mob made of `material`: damage bypassing
	/// invulnerability, iron golems, or a weapon that mines the material faster than by hand.
	public static boolean hurtBy(DamageSource source, BlockState material) {
		// The weapon can be null for damage with no item, such as fire or explosions.
		final var weapon = source.getWeaponItem();

		// An iron golem hurts it whatever it holds; any other weapon must mine the material faster
		// than a bare hand, whose speed is 1, so a sword on stone fails and a pickaxe passes.
		return source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
				|| source.getEntity() instanceof IronGolem
				|| weapon != null && weapon.getDestroySpeed(material) > 1.;
	}

	@Override
	public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
		// The super check runs first, so ordinary invulnerability still applies on top of the
		// material rule.
		return super.isInvulnerableTo(level, source) || !hurtBy(source, material());
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder entityData) {
		super.defineSynchedData(entityData);
		// Starts unheated; the flag is synced so clients can show the flame animation.
		entityData.define(DATA_HEATED, false);
	}

	public boolean isHeated() {
		return entityData.get(DATA_HEATED);
	}

	public void setHeated(boolean heated) {
		entityData.set(DATA_HEATED, heated);
	}

	/// A lightning strike heats it instead of setting it on fire.
	public void thunderHit(ServerLevel level, LightningBolt lightningBolt) {
		setHeated(true);
		// Any fire the bolt set is removed, so heat shows only through the synced flag.
		clearFire();
	}

	/// Fire immune while heated
	@Override
	public boolean fireImmune() {
		return isHeated() || super.fireImmune();
	}

	/// Shows flames while heated
	@Override
	public boolean displayFireAnimation() {
		return isHeated() || super.displayFireAnimation();
	}

	@Override
	public void aiStep() {
		super.aiStep();
	//	Water cools a heated elemental down.
		if (!level().isClientSide() && isHeated() && isInWater()) {
			setHeated(false);
			playSound(SoundEvents.GENERIC_EXTINGUISH_FIRE, 1.0F, 1.0F);
		}
	}

	/// While heated, a landed hit sets living targets on fire.
	@Override
	public boolean doHurtTarget(ServerLevel level, Entity target) {
		final var hit = super.doHurtTarget(level, target);
		// Only a hit that landed ignites, and only living targets.
		if (hit && isHeated() && target instanceof LivingEntity) {
			target.igniteForSeconds(HEATED_IGNITE_SECONDS);
		}
		return hit;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putBoolean("Heated", isHeated());
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// Older saves without the key load as unheated.
		setHeated(input.getBooleanOr("Heated", false));
	}

	/// Breaks doors on any [Difficulty] but Peaceful.
	static final class SmashDoorGoal extends BreakDoorGoal {
		/**
		 * The difficulty predicate permits breaking on Easy as well, unlike the default zombie
		 * rule.
		 */
		SmashDoorGoal(EarthElemental mob) { super(mob, d -> d != Difficulty.PEACEFUL); }

		protected int getDoorBreakTime() { return DOOR_BREAK_TICKS; }
	}
}
