/*
 * Each server tick, stings any player inside the squid's bounding box, then picks the nearest
 * eligible player over deep water. While the squid is in water, it damages a nearby boat that
 * player rides and steers toward the player by setting the squid's movement vector through an
 * accessor. Range is 8 blocks by day and 16 by night, and nobody is hunted on a blue-moon night or
 * in creative or spectator mode.
 */
package dev.mite.entity.ai;

import dev.mite.lunar.Lunar;
import dev.mite.mixin.SquidAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.squid.Squid;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** Makes a squid chase players in deep water, sting those it touches, and smash their boats. */
public final class SquidHuntGoal extends Goal {
	static final double DAY_RANGE = 8, NIGHT_RANGE = 16, HUNT_SPEED = .25;
	static final float BOAT_SMASH = 5;

	private final Squid squid;

	public SquidHuntGoal(Squid squid) {
		this.squid = squid;
	}

	@Override
	public boolean canUse() {
		// Always usable, so every decision about whether to act is made inside tick.
		return true;
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		// Runs on every game tick rather than the goal selector's reduced rate, so stings and
		// steering are not skipped.
		return true;
	}

	@Override
	public void tick() {
		if (!(squid.level() instanceof ServerLevel level)) return;

		// Any player touching the squid is stung.
		for (var bumped : level.getEntitiesOfClass(Player.class, squid.getBoundingBox()))
			paralyse(bumped);

		Player target = target(squid);
		// Boat damage and steering need both a target and the squid in water; the stings above
		// need neither.
		if (target == null || !squid.isInWater()) return;

		// The squid's box, grown by 0.2 on each side, must overlap the boat; each tick of overlap
		// deals 5 damage.
		if (target.getVehicle() instanceof AbstractBoat boat
			&& boat.getBoundingBox().intersects(squid.getBoundingBox().inflate(.2)))
			boat.hurtServer(level, squid.damageSources().mobAttack(squid), BOAT_SMASH);

		// No chasing while whatever last hurt it is within ten blocks.
		if (squid.getLastHurtByMob() != null && squid.distanceToSqr(squid.getLastHurtByMob()) < 10 * 10)
			return;

		((SquidAccessor) squid).mite$setMovementVector(
			target.position().subtract(squid.position()).normalize().scale(HUNT_SPEED));
	}

	static void paralyse(Player player) {
		if (player.isCreative() || player.isSpectator()) return;

		// Slowness for 50 ticks at amplifier 5 (level six), applied again on every tick of
		// contact.
		player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 50, 5));
	}

	@Nullable
	static Player target(Squid squid) {
		// Searches the wider night range, and hunts then narrows it to 8 blocks by day. A player
		// 12 blocks away therefore qualifies only at night.
		return squid.level().getNearestPlayer(squid.getX(), squid.getY(), squid.getZ(),
			NIGHT_RANGE, e -> e instanceof Player p && hunts(squid, p));
	}

	static boolean hunts(Squid squid, Player player) {
		Level level = squid.level();
		if (player.isCreative() || player.isSpectator() || Lunar.isBlueMoonNight(level)
			|| !deep(level, player.blockPosition()))
			return false;

		double range = Lunar.isNight(level) ? NIGHT_RANGE : DAY_RANGE;
		return squid.distanceToSqr(player) <= range * range;
	}

	/** Water below the position, and also at it or two blocks below it. */
	static boolean deep(Level level, BlockPos pos) {
		// The block under the feet must be water, plus either the feet block or the block two
		// below. A player floating on a two-deep pool passes through the second check.
		return water(level, pos.below())
			&& (water(level, pos) || water(level, pos.below(2)));
	}

	private static boolean water(Level level, BlockPos pos) {
		return level.getFluidState(pos).is(FluidTags.WATER);
	}
}
