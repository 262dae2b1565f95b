package dev.mite.metabolism;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;
import dev.mite.core.Metabolism;
import dev.mite.core.MoonCalendar;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.saveddata.WeatherData;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.player.CanContinueSleepingEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Sleeping needs a roof: a bed must have a solid block somewhere above it.
 * While enough players sleep, the night's clock runs faster instead of being
 * skipped and the weather is forwarded with it. Sleepers keep getting hungry,
 * and there is a small chance a hostile mob wakes them and comes for them.
 */
public final class MiteSleep {

	private MiteSleep() {}

	/** Advancement awarded after {@value #WELL_RESTED_TICKS} ticks asleep. */
	public static final Identifier WELL_RESTED = MiteMod.id("well_rested");

	/** Clock rate while enough players sleep: the night speeds up instead of being skipped. */
	static final int RATE = 40;
	/** Chance per slept tick of looking for a hostile mob to wake the sleeper. */
	static final float WAKE_CHANCE = 0.001f;
	/** Slept ticks earning the {@link #WELL_RESTED} advancement. */
	static final int WELL_RESTED_TICKS = 6000;
	/** First tick of the day you may sleep when the minimum hour is enforced. */
	static final int MIN_HOUR_TICK = 15000;

	/** No solid cover above the bed. */
	static final Player.BedSleepingProblem NO_SHELTER = new Player.BedSleepingProblem(
		Component.translatable("message.hardscrabble.sleep_no_shelter"));
	/** Before the minimum hour: sleeping is for the night. */
	static final Player.BedSleepingProblem TOO_EARLY = new Player.BedSleepingProblem(
		Component.translatable("message.hardscrabble.sleep_too_early"));

	/** Dimensions that were dark on their last tick. */
	private static final Set<ResourceKey<Level>> DARK = new HashSet<>();

	/** Whether any solid block stands above the bed. */
	static boolean sheltered(Level level, BlockPos bed) {
		// The scan starts one block above the bed and stops at the build limit, so a bed at the
		// top of the world is never sheltered.
		BlockPos.MutableBlockPos p = bed.above().mutable();
		while (p.getY() <= level.getMaxY()) {
			if (level.getBlockState(p).isSolidRender()) return true;
			p.move(Direction.UP);
		}
		return false;
	}

	private static void canSleep(CanPlayerSleepEvent e) {
		Level level = e.getLevel();
		boolean minHour = MiteConfig.SLEEP_MIN_HOUR.get();
		// without the minimum hour, lift the bed's own night-only rule and let
		// the shelter check decide
		if (!minHour
			&& e.getProblem() != null
			&& e.getState().getBlock() instanceof AbstractBedBlock bed) {
			BedRule rule = bed.getBedRule(level, e.getPos());
			// Only the bed's own dark-only refusal is lifted; any other problem, such as monsters
			// nearby or an obstructed bed, stays set.
			if (rule.canSleep() == BedRule.Rule.WHEN_DARK
				&& Objects.equals(e.getProblem(), rule.asProblem())) {
				e.setProblem(null);
			}
		}
		// A problem set by the bed or another listener wins; the hour and shelter checks only run
		// on an otherwise allowed sleep.
		if (e.getProblem() != null) return;
		if (minHour && tooEarly(level.getDefaultClockTime())) {
			e.setProblem(TOO_EARLY);
		} else if (!sheltered(level, e.getPos())) {
			e.setProblem(NO_SHELTER);
		}
	}

	/** Whether the time of day is before {@link #MIN_HOUR_TICK}. */
	static boolean tooEarly(long clockTime) {
		// The time is taken within the 24000-tick day, so on any day 15000 through 23999 is late
		// enough, e.g. 39000 % 24000 = 15000 allows sleep.
		return clockTime % MoonCalendar.TICKS_PER_DAY < MIN_HOUR_TICK;
	}

	private static void tickLevel(ServerLevel level) {
		boolean dark = level.isDarkOutside();
		List<ServerPlayer> sleepers = level
			.players()
			.stream()
			.filter(LivingEntity::isSleeping)
			.toList();
		// DARK remembers the last tick per dimension, so the wake-up fires once on the
		// dark-to-light edge and not on every daytime tick.
		if (!dark && DARK.remove(level.dimension())) {
			// sunrise: wake everyone still asleep
			sleepers.forEach(p -> p.stopSleepInBed(false, true));
		}
		if (dark) {
			DARK.add(level.dimension());
		}
		boolean fast =
			dark &&
			forwardsTime(level.getServer()) &&
			enoughSleeping(
				level.players(),
				level.getGameRules().get(GameRules.PLAYERS_SLEEPING_PERCENTAGE)
			);
		level.dimensionType().defaultClock().ifPresent(clock -> {
			ServerClockManager clocks = level.getServer().clockManager();
			float rate = clocks.getInstance(clock).rate();
			// The rate is only written when it changes, and it is reset to 1 only if it still
			// equals RATE, so a rate set by someone else is left alone.
			if (fast && rate != (float) RATE) {
				clocks.setRate(clock, RATE);
			} else if (!fast && rate == (float) RATE) {
				clocks.setRate(clock, 1);
			}
			// the clock rate doesn't move the weather: forward it by hand
			if (fast && level.canHaveWeather() && level.getGameRules().get(GameRules.ADVANCE_WEATHER)) {
				// One tick of weather already passes normally, so only the other RATE - 1 = 39 are
				// forwarded.
				forwardWeather(level.getWeatherData(), RATE - 1);
			}
		});

		// each sleeper lives through as many ticks as the clock advances
		for (ServerPlayer p : sleepers) {
			// Checked again because the sunrise wake-up above may have ended the sleep after the
			// list was taken.
			if (p.isSleeping()) {
				// With the clock at RATE, each sleeper lives 40 ticks of hunger and wake chances
				// per server tick.
				sleep(p, fast ? RATE : 1, WAKE_CHANCE);
			}
		}
	}

	/** Time is forwarded on integrated and dedicated servers alike. */
	static boolean forwardsTime(MinecraftServer server) {
		return true;
	}

	/** Shortens the current clear or rain and thunder spells by {@code ticks}, never below one. */
	static void forwardWeather(WeatherData w, int ticks) {
		if (w.getClearWeatherTime() > 0) {
			// The spell is left at 1 and not at 0, so the game's own weather tick ends it and
			// rolls the next one.
			w.setClearWeatherTime(Math.max(1, w.getClearWeatherTime() - ticks));
		} else {
			if (w.getRainTime() > 0) {
				w.setRainTime(Math.max(1, w.getRainTime() - ticks));
			}
			if (w.getThunderTime() > 0) {
				w.setThunderTime(Math.max(1, w.getThunderTime() - ticks));
			}
		}
	}

	/** Whether enough living non-spectators sleep deeply to meet the percentage; above 100 never. */
	static boolean enoughSleeping(List<? extends Player> players, int percentage) {
		// A percentage over 100 can never be met, so it turns the fast night off.
		if (percentage > 100) return false;
		List<? extends Player> active = players
			.stream()
			.filter(p -> !p.isSpectator() && !p.isDeadOrDying())
			.toList();
		long deep = active.stream().filter(Player::isSleepingLongEnough).count();
		// The required count is rounded up and at least one, e.g. 3 players at 50% need ceil(1.5)
		// = 2; with nobody active it is false.
		return !active.isEmpty() && deep >= Math.max(1, Mth.ceil(active.size() * percentage / 100f));
	}

	/**
	 * A monster to rouse the sleeper: one within 48 blocks that is close to
	 * them or can reach their bed, else a freshly spawned one.
	 */
	static @Nullable Monster intruder(ServerPlayer p) {
		// Falls back to the player's block when no bed position is recorded.
		BlockPos bed = p.getSleepingPos().orElse(p.blockPosition());
		for (Monster m : p
			.level()
			.getEntitiesOfClass(Monster.class, p.getBoundingBox().inflate(48))) {
			if (comesFor(m, p, bed)) {
				return m;
			}
		}
		return spawnIntruder(p, bed);
	}

	static boolean comesFor(Monster m, ServerPlayer p, BlockPos bed) {
		// 8 * 8 compares squared distance, so a monster within 8 blocks counts even without a
		// path.
		return m.distanceToSqr(p) < 8 * 8 || reaches(m, bed);
	}

	/** Whether the mob can find a path that reaches the bed. */
	static boolean reaches(Mob mob, BlockPos bed) {
		// The accuracy of 1 lets a path ending next to the bed count as reaching it.
		Path path = mob.getNavigation().createPath(bed, 1);
		return path != null && path.canReach();
	}

	/** Tries to spawn a monster 8 to 48 blocks out, picked from the spawn list there, that can reach the bed. */
	private static @Nullable Monster spawnIntruder(ServerPlayer p, BlockPos bed) {
		ServerLevel level = p.level();
		RandomSource r = p.getRandom();
		double angle = r.nextDouble() * Mth.TWO_PI;
		double dist = 8 + r.nextDouble() * 40;
		BlockPos pos = BlockPos.containing(
			p.getX() + Math.cos(angle) * dist,
			p.getY() + r.nextInt(9) - 4,
			p.getZ() + Math.sin(angle) * dist
		);
		// Unticked positions are skipped, so a spawned mob would not be left frozen in an inactive
		// chunk.
		if (!level.isPositionEntityTicking(pos)) return null;
		MobSpawnSettings.SpawnerData data = level
			.getChunkSource()
			.getGenerator()
			.getMobsAt(level, level.structureManager(), MobCategory.MONSTER, pos)
			.getRandom(r)
			.orElse(null);
		if (
			data == null ||
			!SpawnPlacements.isSpawnPositionOk(data.type(), level, pos) ||
			!SpawnPlacements.checkSpawnRules(
				data.type(),
				level,
				EntitySpawnReason.NATURAL,
				pos,
				r
			)
		) {
			return null;
		}
		if (
			!(data.type().create(level, EntitySpawnReason.NATURAL) instanceof
				Monster m)
		) {
			return null;
		}
		m.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, r.nextFloat() * 360, 0);
		m.setOnGround(true);
		// The mob is only added to the level once it fits and can reach the bed; otherwise it is
		// dropped unspawned.
		if (!level.noCollision(m) || !reaches(m, bed)) return null;
		EventHooks.finalizeMobSpawn(
			m,
			level,
			level.getCurrentDifficultyAt(pos),
			EntitySpawnReason.NATURAL,
			null
		);
		level.addFreshEntityWithPassengers(m);
		return m;
	}

	/**
	 * Lets the player sleep through {@code ticks} ticks: hunger keeps ticking,
	 * the {@link #WELL_RESTED} advancement is granted once, and running out of
	 * energy or an intruding monster wakes them early.
	 */
	public static void sleep(ServerPlayer p, int ticks, float wakeChance) {
		Metabolism m = MetabolismService.get(p);
		for (int i = 0; i < ticks; i++) {
			// Skipping i == 0 keeps hunger from running twice on the first tick.
			if (i > 0) p.getFoodData().tick(p); // the first tick's hunger already ran in the player's own tick
			if (!p.isSleeping()) return;
			// Equality grants it only on the one tick the counter passes 6000.
			if (++m.sleepTicks == WELL_RESTED_TICKS) {
				AdvancementHolder adv = p
					.level()
					.getServer()
					.getAdvancements()
					.get(WELL_RESTED);
				if (adv != null) p.getAdvancements().award(adv, "slept");
			}
			if (!m.hasEnergy()) {
				wake(p, "message.hardscrabble.woken_by_hunger");
				return;
			}
			// A chance of 0 never draws from the random source.
			if (wakeChance > 0 && p.getRandom().nextFloat() < wakeChance) {
				Monster mob = intruder(p);
				if (mob != null) {
					mob.setTarget(p);
					wake(p, "message.hardscrabble.woken_by_mob");
					return;
				}
			}
		}
	}

	/** Wakes the player and tells them why. */
	private static void wake(ServerPlayer p, String message) {
		p.stopSleepInBed(true, true);
		p.sendOverlayMessage(Component.translatable(message));
	}

	static void registerEvents(IEventBus bus) {
		bus.addListener(MiteSleep::canSleep);
		bus.addListener((CanContinueSleepingEvent e) -> {
			LivingEntity sleeper = e.getEntity();
			if (
				e.getProblem() == Player.BedSleepingProblem.OTHER_PROBLEM &&
				!MiteConfig.SLEEP_MIN_HOUR.get() &&
				sleeper
					.getSleepingPos()
					.map(pos ->
						sleeper.level().getBlockState(pos).getBlock() instanceof AbstractBedBlock
					)
					.orElse(false)
			) {
				e.setContinueSleeping(true);
			}
		});
		bus.addListener((LevelTickEvent.Pre e) -> {
			if (e.getLevel() instanceof ServerLevel level) {
				tickLevel(level);
			}
		});
	}
}
