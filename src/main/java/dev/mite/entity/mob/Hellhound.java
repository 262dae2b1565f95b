/*
 * Makes a wolf that stays hostile: each server AI step counts the breath cooldown down and, once
 * it runs out and the target is close and visible, calls breathe to set the target alight and draw
 * a flame line. Every player interaction returns PASS, and the mating checks return false or null,
 * which shuts out taming and breeding. Sounds go through MobSounds, with the wolf's own sound
 * passed as the default.
 */
package dev.mite.entity.mob;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NonTameRandomTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A hostile, fire-breathing wolf that hunts players and can be neither tamed nor bred.
 */
public class Hellhound extends Wolf {
	/** Breathe fire at most every 3s, from up to 4 blocks. */
	public static final double BREATH_RANGE = 4;
	/**
	 * Both are counted in server ticks and seconds respectively: 60 ticks is 3 seconds at 20 ticks
	 * per second.
	 */
	public static final int BREATH_COOLDOWN = 60, BREATH_FIRE_SECONDS = 4;

	/**
	 * Starts at 0, so the first breath can come as soon as a target qualifies.
	 */
	private int breathCooldown;

	public Hellhound(EntityType<? extends Hellhound> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Wolf.createAttributes().add(Attributes.MAX_HEALTH, 20).add(Attributes.ATTACK_DAMAGE, 4).add(Attributes.MOVEMENT_SPEED, 0.4).add(Attributes.FOLLOW_RANGE, 40);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// Priority 4 among the target goals; this goal type only runs while the mob is not tame.
		targetSelector.addGoal(4, new NonTameRandomTargetGoal<>(this, Player.class, false, null)); //Hunts players
	}

	//#region Fire breath
	/** Set my target on fire, and paint a visible breath line towards them. */
	public void breathe(ServerLevel level, LivingEntity target) {
		target.igniteForSeconds(BREATH_FIRE_SECONDS);

		Vec3 from = getEyePosition();
		// Each step is a tenth of the eye-to-eye vector, so puffs 1 to 10 land from 10% to 100% of
		// the way. For a target 3 blocks off, that is one puff every 0.3 blocks, the last one at
		// the target's eyes.
		Vec3 step = target.getEyePosition().subtract(from).scale(0.1);
		for (int i = 1; i <= 10; i++) {
			level.sendParticles(ParticleTypes.FLAME, from.x + step.x * i, from.y + step.y * i, from.z + step.z * i, 2, 0.1, 0.1, 0.1, 0.01);
		}
		playSound(SoundEvents.BLAZE_SHOOT);
	}

	@Override
	protected void customServerAiStep(ServerLevel level) {
		super.customServerAiStep(level);
		LivingEntity target = getTarget();
		// The decrement runs first, so the cooldown keeps ticking down even with no target. The
		// squared distance is compared to 16, which means within 4 blocks.
		if (--breathCooldown <= 0 && target != null && target.isAlive() && distanceToSqr(target) < BREATH_RANGE * BREATH_RANGE && hasLineOfSight(target)) {
			breathe(level, target);
			breathCooldown = BREATH_COOLDOWN;
		}
	}
	//#endregion

	//#region Breeding: no taming
	protected void applyTamingSideEffects() {
		//Cannot be tamed
	}

	@Override
	public InteractionResult mobInteract(Player player, InteractionHand hand) {
		return InteractionResult.PASS; //Even with a bone
	}

	public boolean canMate(Animal partner) {
		return false;
	}

	@Override
	public @Nullable Wolf getBreedOffspring(ServerLevel level, AgeableMob partner) {
		return null;
	}
	//#endregion

	@Override
	protected int getBaseExperienceReward(ServerLevel level) {
		return 3 * super.getBaseExperienceReward(level);
	}

	/**
	 * Always true, so it may despawn whenever no player is near.
	 */
	public boolean removeWhenFarAway(double distSqr) {
		return true;
	}

	//#region Sounds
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
	//#endregion
}
