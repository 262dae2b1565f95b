/*
 * Lets a mob that targets a visible player spawn minions of a supplied type near itself. It tops
 * their number up to count, with cooldown game ticks between summons. Minions are tagged so nearby
 * counts only live summoned ones of that type within 16 blocks, and each minion takes the
 * summoner's target.
 */
package dev.mite.entity.ai;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.EventHooks;

public final class SummonGoal extends Goal {
	public static final double RANGE = 16;
	public static final String SUMMONED = "hardscrabble.summoned";

	private final Mob mob;
	private final Supplier<? extends EntityType<? extends Mob>> type;
	private final int count, cooldown;
	/**
	 * Game time before which canUse refuses; it starts at zero, so the first summon can happen at
	 * once.
	 */
	private long next;

	public SummonGoal(Mob mob, Supplier<? extends EntityType<? extends Mob>> type, int count, int cooldown) {
		this.mob = mob;
		this.type = type;
		this.count = count;
		this.cooldown = cooldown;
	}

	/** Whether the entity was spawned by a summoning mob. */
	public static boolean summoned(Entity entity) {
		return entity.entityTags().contains(SUMMONED);
	}

	@Override
	public boolean canUse() {
		LivingEntity target = mob.getTarget();
		// A summon also needs line of sight to the target and fewer than count live summoned
		// minions nearby.
		return target instanceof Player && target.isAlive()
			&& mob.level().getGameTime() >= next
			&& mob.getSensing().hasLineOfSight(target)
			&& nearby() < count;
	}

	// Summons once each time the goal starts.
	@Override
	public boolean canContinueToUse() {
		return false;
	}

	private int nearby() {
		return mob.level().getEntities(type.get(), mob.getBoundingBox().inflate(RANGE),
			e -> e.isAlive() && summoned(e)).size();
	}

	@Override
	public void start() {
		// The cooldown is set before any spawning, so it applies even when creation stops early.
		next = mob.level().getGameTime() + cooldown;

		if (!(mob.level() instanceof ServerLevel level)) return;

		// Starts from the live count, so with count 3 and one minion nearby, two are spawned.
		for (int i = nearby(); i < count; i++) {
			Mob minion = type.get().create(level, EntitySpawnReason.MOB_SUMMONED);
			// A failed create ends the whole batch, not just this minion.
			if (minion == null) return;

			// Offsets of -2 to +2 on x and z scatter minions over a 5x5 square at the summoner's
			// height.
			minion.snapTo(mob.getX() + mob.getRandom().nextInt(5) - 2,
				mob.getY(), mob.getZ() + mob.getRandom().nextInt(5) - 2, mob.getYRot(), 0);
			EventHooks.finalizeMobSpawn(minion, level, level.getCurrentDifficultyAt(minion.blockPosition()),
				EntitySpawnReason.MOB_SUMMONED, null);
			minion.setTarget(mob.getTarget());
			// The tag is what lets nearby and summoned recognise this minion.
			minion.addTag(SUMMONED);
			level.addFreshEntityWithPassengers(minion);
		}
	}
}
