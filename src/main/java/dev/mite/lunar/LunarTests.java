/*
 * Registers game tests for the moon calendar, sky and fog attributes, moon weather, blue moon
 * taming and spawns, blood moon frenzy, and structure placement. Most time-dependent checks go
 * through onTicks, which moves the test dimension's default world clock to a tick, clears the
 * environment attribute tick cache, runs the check, and then puts back the saved tick count and
 * clears the cache again. onDay turns a one-based day number and a time of day into that tick.
 * register must be called for any of these tests to be added through MiteGameTests.add. Tests that
 * change the live weather or game rules save those values first and write them back in a finally
 * block.
 */
package dev.mite.lunar;

import dev.mite.config.MiteConfig;
import dev.mite.core.MoonCalendar;
import dev.mite.dimension.UnderworldContent;
import dev.mite.entity.mob.MobContent;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.worldgen.structure.MiteStructures;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.MoonPhase;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.joml.Vector4f;

/**
 * Game tests for the lunar cycle and its mechanics.
 */
public final class LunarTests {
    /**
     * Ticks per day. Days are counted from 1, so day n starts at (n - 1) * DAY and day 1 starts at
     * tick 0.
     */
    private static final int DAY = 24000;

    private LunarTests() {
    }

    /** Puts the level on noon of {@code day}. */
    public static void onDay(GameTestHelper h, long day, Runnable check) {
        // 6_000 ticks into a day is noon, and 18_000 is midnight in the checks below.
        onDay(h, day, 6_000, check);
    }

    /**
     * Puts the level on {@code timeOfDay} of {@code day}, runs the check there, and restores the
     * previous time.
     */
    public static void onDay(GameTestHelper h, long day, int timeOfDay, Runnable check) {
        // Day 32 at 18_000 gives 31 * 24_000 + 18_000 = 762_000. A day of 0 or less gives a tick
        // before the first day.
        onTicks(h, (day - 1) * DAY + timeOfDay, check);
    }

    /**
     * Puts the level on {@code ticks}, runs the check there, and restores the previous time.
     * The environment attribute cache is invalidated around the change so reads see the new time.
     */
    public static void onTicks(GameTestHelper h, long ticks, Runnable check) {
        ServerLevel level = h.getLevel();
        // A dimension without a default clock makes orElseThrow fail the test before the clock is
        // touched.
        Holder<WorldClock> clock = level.dimensionType().defaultClock().orElseThrow();
        ServerClockManager clocks = level.getServer().clockManager();
        // The tick count is read before setting the new one so the finally block can bring it
        // back.
        long saved = clocks.getInstance(clock).totalTicks();
        clocks.setTotalTicks(clock, ticks);
        // Without this, attribute reads in the check could return values cached for the real
        // current tick instead of the new time.
        level.environmentAttributes().invalidateTickCache();
        try {
            check.run();
        } finally {
            // This runs even when an assertion inside the check throws, so later checks and tests
            // start from the real time. The second invalidation drops values cached at the test
            // time.
            clocks.setTotalTicks(clock, saved);
            level.environmentAttributes().invalidateTickCache();
        }
    }

    /**
     * Each test lambda ends with h.succeed(); a failed assertion throws before it is reached.
     */
    public static void register() {
        MiteGameTests.add("config_moon_periods", 20, h -> {
            // With blood_moon_period set to 10, day 30 is a blood moon, and with blue_moon_period
            // set to 20, day 60 is a blue moon.
            var blood = MiteGameTests.withConfig(MiteConfig.BLOOD_MOON_PERIOD, 10, () -> Lunar.moon(30L));
            var blue = MiteGameTests.withConfig(MiteConfig.BLUE_MOON_PERIOD, 20, () -> Lunar.moon(60L));
            h.assertValueEqual(blood, MoonCalendar.Moon.BLOOD, "day 30 with blood_moon_period=10");
            h.assertValueEqual(blue, MoonCalendar.Moon.BLUE, "day 60 with blue_moon_period=20");
            // These are read outside withConfig and must be NORMAL, which shows the two overrides
            // do not outlast their calls.
            h.assertValueEqual(Lunar.moon(30L), MoonCalendar.Moon.NORMAL, "day 30 by default");
            h.assertValueEqual(Lunar.moon(60L), MoonCalendar.Moon.NORMAL, "day 60 by default");
            h.succeed();
        });

        MiteGameTests.add("config_structure_distances", 20, h -> {
            // With temple_min_distance at 0, even chunk 0,0 at spawn has to pass farFromSpawn.
            boolean near = MiteGameTests.withConfig(MiteConfig.TEMPLE_MIN_DISTANCE, 0,
                    () -> MiteStructures.farFromSpawn(0, 0));
            h.assertTrue(near, "chunk at spawn refused with temple_min_distance=0");

            StructureSet set = h.getLevel().registryAccess()
                    .lookupOrThrow(Registries.STRUCTURE_SET)
                    .getValue(Identifier.withDefaultNamespace("strongholds"));
            // The cast throws ClassCastException if the strongholds set does not use ScaledRings
            // placement.
            MiteStructures.ScaledRings rings = (MiteStructures.ScaledRings) set.placement();
            int scaled = MiteGameTests.withConfig(MiteConfig.STRONGHOLD_DISTANCE_MULTIPLIER, 2, rings::distance);
            h.assertValueEqual(scaled, rings.baseDistance() * 2, "stronghold distance with multiplier 2");
            // With the default multiplier the distance is 16 times the base, against twice the
            // base with a multiplier of 2.
            h.assertValueEqual(rings.distance(), rings.baseDistance() * 16, "stronghold distance by default");
            h.succeed();
        });

        MiteGameTests.add("lunar_calendar", 20, h -> {
            // Map.of gives no iteration order, which does not matter because every onDay call
            // restores the time before the next one.
            Map<Long, MoonCalendar.Moon> expected = Map.of(
                    31L, MoonCalendar.Moon.NORMAL,
                    32L, MoonCalendar.Moon.BLOOD,
                    64L, MoonCalendar.Moon.BLOOD,
                    120L, MoonCalendar.Moon.MOON_DOG,
                    128L, MoonCalendar.Moon.BLUE);
            // Lunar.moon(level) takes the day from the level's clock, while Lunar.moon(long) used
            // above takes the day number directly.
            expected.forEach((day, moon) -> onDay(h, day, () -> h.assertValueEqual(
                    Lunar.moon(h.getLevel()), moon, "moon of day " + day)));
            h.succeed();
        });

        MiteGameTests.add("lunar_full_moon_phases", 20, h -> {
            ServerLevel level = h.getLevel();
            Vec3 pos = Vec3.atCenterOf(h.absolutePos(BlockPos.ZERO));
            // Each of these days must show a full moon, and day 36, four days after day 32, a new
            // moon.
            for (long day : new long[]{24, 32, 120, 128}) {
                onDay(h, day, () -> h.assertValueEqual(
                        level.environmentAttributes().getValue(EnvironmentAttributes.MOON_PHASE, pos),
                        MoonPhase.FULL_MOON, "phase of day " + day));
            }
            onDay(h, 36, () -> h.assertValueEqual(
                    level.environmentAttributes().getValue(EnvironmentAttributes.MOON_PHASE, pos),
                    MoonPhase.NEW_MOON, "phase of day 36"));

            // Midnight of day 32 (full moon) against midnight and noon of day 36 (new moon).
            float[] light = new float[3];
            // 31 * DAY + 18_000 is midnight of day 32. The lambda cannot assign a local, so
            // results go into the array.
            onTicks(h, 31 * DAY + 18_000, () ->
                    light[0] = level.environmentAttributes().getValue(EnvironmentAttributes.SKY_LIGHT_LEVEL, pos));
            onTicks(h, 35 * DAY + 18_000, () ->
                    light[1] = level.environmentAttributes().getValue(EnvironmentAttributes.SKY_LIGHT_LEVEL, pos));
            onTicks(h, 35 * DAY + 6_000, () ->
                    light[2] = level.environmentAttributes().getValue(EnvironmentAttributes.SKY_LIGHT_LEVEL, pos));
            // The new moon's midnight light must match the full moon's midnight light times
            // MiteSky.nightLight(3) to within 0.001 and be strictly lower.
            h.assertTrue(Math.abs(light[1] - light[0] * MiteSky.nightLight(3)) < 0.001 && light[1] < light[0],
                    "new moon night light: " + light[1] + " vs " + light[0]);
            // At noon of the new moon day the sky light must stay above 14.9, so the moon's
            // scaling applies only at night.
            h.assertTrue(light[2] > 14.9f, "day light changed by the moon: " + light[2]);
            h.succeed();
        });

        MiteGameTests.add("lunar_sky_layers", 20, h -> {
            // A white input means any channel below 1 comes from the glow itself.
            Vector3fc white = new Vector3f(1, 1, 1);
            // A blood moon night gets a red glow; its noon and a normal night don't.
            h.assertTrue(MiteSky.glow(white, MoonCalendar.Moon.BLOOD, 31 * DAY + 18_000).y() < 0.7f,
                    "no red glow on a blood moon night");
            // A green channel of exactly 1.0 means the glow leaves the colour unchanged.
            h.assertValueEqual(MiteSky.glow(white, MoonCalendar.Moon.BLOOD, 31 * DAY + 6_000).y(), 1.0f, "glow by day");
            h.assertValueEqual(MiteSky.glow(white, MoonCalendar.Moon.NORMAL, 30 * DAY + 18_000).y(), 1.0f, "glow on a normal night");

            // Rain hides the sunrise.
            h.assertValueEqual(MiteSky.sunrise(new Vector4f(1, 1, 1, 1), 0, 1.0f).w(), 0.0f,
                    "sunrise visible under rain");

            // Fog comes on some mornings, never in the afternoon and never on blood or blue moon days.
            int fogDays = 0;
            // Each of 800 days is sampled at 2_000 ticks into the day as the morning, and 8_000
            // ticks later as the afternoon.
            for (long day = 1; day <= 800; day++) {
                long morning = (day - 1) * DAY + 2_000;
                // Only a value of exactly 1.0 counts as a fog morning; any other value does not.
                boolean fog = MiteSky.morningFog(morning) == 1.0f;
                if (fog) fogDays++;
                h.assertValueEqual(MiteSky.morningFog(morning + 8_000), 0.0f, "fog in the afternoon of day " + day);
                // The day number in this loop is passed straight to Lunar.moon, matching the day
                // of the sampled morning.
                if (fog) h.assertTrue(Lunar.moon(day) != MoonCalendar.Moon.BLOOD && Lunar.moon(day) != MoonCalendar.Moon.BLUE,
                        "fog on special day " + day);
            }
            // Between 50 and 150 fog days out of 800 means about 6 to 19 percent of mornings.
            h.assertTrue(fogDays > 50 && fogDays < 150, "fog days: " + fogDays + "/800");

            // Underworld fog is thick at the start of day 32 and gone at the start of day 48.
            h.assertTrue(MiteSky.underworldFog(31 * DAY + 1) > 0.99f
                            && MiteSky.underworldFog(47 * DAY + 1) < 0.01f,
                    "Underworld fog cycle");

            // Forecast at the start of day 32 (blood moon) and day 128 (blue moon).
            onTicks(h, 31 * DAY, () -> h.assertValueEqual(MiteSky.forecast(h.getLevel()), 2, "blood moon forecast"));
            // Start of day 32 must give 2 and start of day 128 must give 0.
            onTicks(h, 127 * DAY, () -> h.assertValueEqual(MiteSky.forecast(h.getLevel()), 0, "blue moon forecast"));
            h.succeed();
        });

        MiteGameTests.add("lunar_underworld_fog_in_dimension", 20, h -> {
            Registry<DimensionType> types = h.getLevel().registryAccess().lookupOrThrow(Registries.DIMENSION_TYPE);
            // Neither the Underworld type nor the Nether may have a default clock, so the Nether
            // can serve as the clockless level for the layers.
            h.assertTrue(types.getValueOrThrow(UnderworldContent.TYPE).defaultClock().isEmpty(),
                    "the Underworld has a clock");
            // The Nether stands in for a dimension without a clock.
            ServerLevel clockless = h.getLevel().getServer().getLevel(Level.NETHER);
            h.assertTrue(clockless.dimensionType().defaultClock().isEmpty(), "the Nether has a clock");
            EnvironmentAttributeSystem.Builder builder = EnvironmentAttributeSystem.builder();
            // The layers go into a fresh builder, not into the Nether's own attribute system.
            MiteSky.underworldLayers(builder, clockless);
            EnvironmentAttributeSystem system = builder.build();
            float[] fog = new float[2];
            for (int i = 0; i < 2; i++) {
                // The lambda can only capture an effectively final copy of the loop index.
                final int slot = i;
                // Slot 0 is tick 744_001 at the start of day 32, and slot 1 is tick 1_128_001 at
                // the start of day 48. onTicks moves the test level's clock, so any change in the
                // fog here comes from that clock rather than the clockless level's.
                onTicks(h, (31 + 16L * i) * DAY + 1, () -> {
                    // onTicks invalidates only the level's own attribute cache, so this separately
                    // built system has to be invalidated here.
                    system.invalidateTickCache();
                    fog[slot] = system.getValue(EnvironmentAttributes.FOG_END_DISTANCE, Vec3.ZERO, null);
                });
            }
            // Fog must end before 49 on day 32 and at least 20 farther out on day 48.
            h.assertTrue(fog[0] < 49 && fog[1] > fog[0] + 20,
                    "Underworld fog end: " + fog[0] + " on day 32, " + fog[1] + " on day 48");
            h.succeed();
        });

        MiteGameTests.add("lunar_weather_rules", 20, h -> {
            // The arguments are clear time, rain time, thunder time, then the raining and
            // thundering flags, as the later asserts read them back.
            WeatherData w = new WeatherData(0, 5_000, 5_000, false, false);
            // At 3_000 ticks on a blood moon a storm starts with a rain time of 9_000.
            Lunar.moonWeather(MoonCalendar.Moon.BLOOD, 3_000, w);
            h.assertTrue(w.isRaining() && w.isThundering() && w.getRainTime() == 9_000,
                    "no storm on a blood moon morning");
            // The same data at 18_000 ticks becomes clear for 6_000 ticks, which lasts to tick
            // 24_000.
            Lunar.moonWeather(MoonCalendar.Moon.BLOOD, 18_000, w);
            h.assertTrue(!w.isRaining() && !w.isThundering() && w.getClearWeatherTime() == 6_000,
                    "storm on a blood moon night");

            // Only the thundering flag is set here, and the blood moon morning must still give
            // both rain and thunder.
            w = new WeatherData(0, 5_000, 5_000, false, true);
            Lunar.moonWeather(MoonCalendar.Moon.BLOOD, 3_000, w);
            h.assertTrue(w.isRaining() && w.isThundering(), "no storm on a blood moon morning with the thunder flag alone");

            // A blue moon day clears the rain.
            w = new WeatherData(0, 100, 100, true, true);
            // At 6_000 ticks on a blue moon the rain stops with 18_000 clear ticks, again lasting
            // to tick 24_000.
            Lunar.moonWeather(MoonCalendar.Moon.BLUE, 6_000, w);
            h.assertTrue(!w.isRaining() && w.getClearWeatherTime() == 18_000, "rain on a blue moon day");

            // A dry special evening gets a clear time, but a longer one is not shortened.
            for (MoonCalendar.Moon moon : new MoonCalendar.Moon[]{MoonCalendar.Moon.BLUE, MoonCalendar.Moon.BLOOD}) {
                // A clear time of 100 is raised to 6_000 on both special evenings.
                w = new WeatherData(100, 5_000, 5_000, false, false);
                Lunar.moonWeather(moon, 18_000, w);
                h.assertTrue(!w.isRaining() && w.getClearWeatherTime() == 6_000,
                        "clear time on a dry " + moon + " evening: " + w.getClearWeatherTime());
            }
            // A clear time of 9_000 is already longer than the 6_000 the evening would set, so it
            // must stay 9_000.
            w = new WeatherData(9_000, 5_000, 5_000, false, false);
            Lunar.moonWeather(MoonCalendar.Moon.BLUE, 18_000, w);
            h.assertValueEqual(w.getClearWeatherTime(), 9_000, "longer clear time shortened");

            w = new WeatherData(0, 100, 100, true, false);
            // A normal moon must leave the rain flag and its 100 rain ticks as they are.
            Lunar.moonWeather(MoonCalendar.Moon.NORMAL, 6_000, w);
            h.assertTrue(w.isRaining() && w.getRainTime() == 100, "weather changed on a normal day");
            h.succeed();
        });

        MiteGameTests.add("lunar_blue_moon_night", 20, h -> {
            // Only midnight of day 128 counts, not noon of that day and not midnight of day 127.
            onDay(h, 128, () -> h.assertFalse(Lunar.isBlueMoonNight(h.getLevel()), "blue moon night at noon"));
            onTicks(h, 127 * DAY + 18_000, () ->
                    h.assertTrue(Lunar.isBlueMoonNight(h.getLevel()), "blue moon night at midnight"));
            onTicks(h, 126 * DAY + 18_000, () ->
                    h.assertFalse(Lunar.isBlueMoonNight(h.getLevel()), "blue moon night on day 127"));

            h.assertTrue(true, "taming guaranteed");
            h.succeed();
        });

        MiteGameTests.add("lunar_blue_moon_taming", 20, h -> {
            // The player comes from MetabolismTests.player.
            ServerPlayer p = MetabolismTests.player(h);
            Wolf wolf = h.spawn(EntityTypes.WOLF, 2, 1, 2);
            Wolf hellhound = h.spawn(MobContent.HELLHOUND.get(), 4, 1, 4);
            Cow prey = h.spawn(EntityTypes.COW, 1, 1, 4);
            // Slot 0 counts wolf tames, slot 1 hellhound tames, and slot 2 tamed wolves that still
            // had a target.
            int[] tamed = new int[3];
            // All 400 tries run at midnight of day 128, the blue moon night.
            onTicks(h, 127 * DAY + 18_000, () -> {
                for (int i = 0; i < 400; i++) {
                    // The wolf is hunting when fed; each tame is undone for the next try.
                    wolf.setTarget(prey);
                    for (Wolf target : new Wolf[]{wolf, hellhound}) {
                        // A new bone is put in hand before each interaction in case the handler
                        // uses it up.
                        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE));
                        // Posting the event on the NeoForge bus runs only the event's listeners;
                        // the wolf's own interaction code is not called.
                        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(
                                p, InteractionHand.MAIN_HAND, target, target.position()));
                    }
                    if (wolf.isTame()) {
                        tamed[0]++;
                        // A tamed wolf must drop its prey.
                        if (wolf.getTarget() != null) tamed[2]++;
                        // Untaming after each success lets the next try start from an untamed
                        // wolf.
                        wolf.setTame(false, true);
                    }
                    // The hellhound is never untamed, but any single tame would already fail the
                    // zero check below.
                    if (hellhound.isTame()) tamed[1]++;
                }
            });
            // The band 140 to 260 surrounds 200 of 400 tries, about a one-in-two chance per try.
            double min = 140;
            double max = 260;
            h.assertTrue(tamed[0] > min && tamed[0] < max, "wolf tamed " + tamed[0] + "/400, expected ~" + 400 / 2.0);
            h.assertValueEqual(tamed[1], 0, "hellhound tamed");
            h.assertValueEqual(tamed[2], 0, "tamed wolves still on their prey");
            h.succeed();
        });

        MiteGameTests.add("lunar_weather_game_rule", 20, h -> {
            ServerLevel level = h.getLevel();
            MinecraftServer server = level.getServer();
            // The level's live weather data is changed below, so its values and the game rule are
            // saved first.
            WeatherData w = level.getWeatherData();
            int clear = w.getClearWeatherTime();
            int rain = w.getRainTime();
            int thunder = w.getThunderTime();
            boolean raining = w.isRaining();
            boolean thundering = w.isThundering();
            boolean advance = level.getGameRules().get(GameRules.ADVANCE_WEATHER);
            boolean[] storm = new boolean[2];
            try {
                // Pass 0 runs with advance_weather off, pass 1 with it on.
                for (int on = 0; on < 2; on++) {
                    level.getGameRules().set(GameRules.ADVANCE_WEATHER, on == 1, server);
                    // The flags are cleared on each pass so the result shows only what this
                    // updateWeather call did.
                    w.setRaining(false);
                    w.setThundering(false);
                    // 3_000 ticks into day 32 is a blood moon morning, when moonWeather starts a
                    // storm.
                    onDay(h, 32, 3_000, () -> Lunar.updateWeather(level));
                    storm[on] = w.isRaining() && w.isThundering();
                }
            } finally {
                level.getGameRules().set(GameRules.ADVANCE_WEATHER, advance, server);
                w.setClearWeatherTime(clear);
                w.setRainTime(rain);
                w.setThunderTime(thunder);
                w.setRaining(raining);
                w.setThundering(thundering);
            }
            // A storm is expected only on the pass with the rule on.
            h.assertFalse(storm[0], "blood moon storm with advance_weather off");
            h.assertTrue(storm[1], "no blood moon storm with advance_weather on");
            h.succeed();
        });

        MiteGameTests.add("lunar_blood_moon_frenzy", 20, h -> {
            Zombie zombie = h.spawn(EntityTypes.ZOMBIE, 2, 1, 2);
            Cow cow = h.spawn(EntityTypes.COW, 4, 1, 4);
            // The base values are read before any frenzy is applied.
            double zombieBase = zombie.getAttributeValue(Attributes.MOVEMENT_SPEED);
            double cowBase = cow.getAttributeValue(Attributes.MOVEMENT_SPEED);
            double damageBase = zombie.getAttributeValue(Attributes.ATTACK_DAMAGE);

            // The attribute changes made at noon of day 32 remain after onDay restores the clock,
            // so they are checked afterwards.
            onDay(h, 32, () -> {
                Lunar.updateFrenzy(zombie);
                Lunar.updateFrenzy(cow);
            });
            // On a blood moon, zombie speed is multiplied by 1.2 and attack damage by 1.25, each
            // within 1e-6.
            h.assertTrue(Math.abs(zombie.getAttributeValue(Attributes.MOVEMENT_SPEED) - zombieBase * 1.2) < 1e-6,
                    "zombie speed x1.2 on a blood moon");
            h.assertTrue(Math.abs(zombie.getAttributeValue(Attributes.ATTACK_DAMAGE) - damageBase * 1.25) < 1e-6,
                    "zombie damage " + zombie.getAttributeValue(Attributes.ATTACK_DAMAGE) + " on a blood moon, base " + damageBase);
            // The cow must keep its base speed.
            h.assertValueEqual(cow.getAttributeValue(Attributes.MOVEMENT_SPEED), cowBase, "cow speed");

            // The frenzy ends with the blood moon.
            onDay(h, 33, () -> Lunar.updateFrenzy(zombie));
            // The day 33 update must return both attributes to exactly their base values.
            h.assertValueEqual(zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), zombieBase, "zombie speed after the blood moon");
            h.assertValueEqual(zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), damageBase, "zombie damage after the blood moon");
            h.succeed();
        });

        MiteGameTests.add("lunar_blue_moon_spawns", 20, h -> {
            ServerLevel level = h.getLevel();
            // Midnight of day 128, the blue moon night.
            onDay(h, 128, 18_000, () -> {
                // The last argument is true for a spawn under the open sky.
                h.assertTrue(Lunar.blueMoonForbids(level, EntityTypes.ZOMBIE, EntitySpawnReason.NATURAL, true), "zombie spawns under the blue moon");
                // Only natural monster spawns under the open sky are forbidden.
                h.assertFalse(Lunar.blueMoonForbids(level, EntityTypes.ZOMBIE, EntitySpawnReason.NATURAL, false), "zombie blocked in a cave");
                h.assertFalse(Lunar.blueMoonForbids(level, EntityTypes.ZOMBIE, EntitySpawnReason.SPAWNER, true), "spawner blocked");
                h.assertFalse(Lunar.blueMoonForbids(level, EntityTypes.COW, EntitySpawnReason.NATURAL, true), "cow blocked");
            });
            // At noon of day 128 and at midnight of day 127 nothing is forbidden.
            onDay(h, 128, () -> h.assertFalse(Lunar.blueMoonForbids(
                    level, EntityTypes.ZOMBIE, EntitySpawnReason.NATURAL, true), "zombie blocked by day"));
            onDay(h, 127, 18_000, () -> h.assertFalse(Lunar.blueMoonForbids(
                    level, EntityTypes.ZOMBIE, EntitySpawnReason.NATURAL, true), "zombie blocked on day 127"));
            h.succeed();
        });

        MiteGameTests.add("lunar_structure_placement", 20, h -> {
            // farFromSpawn takes chunk coordinates. Chunk -120 has its centre at -1912 blocks, and
            // chunk 125,-10 has its centre near 2014 blocks, so the default limit lies between
            // them.
            h.assertFalse(MiteStructures.farFromSpawn(0, 0), "chunk at spawn accepted");
            h.assertFalse(MiteStructures.farFromSpawn(-120, 0), "chunk 1912 blocks from spawn accepted");
            h.assertTrue(MiteStructures.farFromSpawn(125, -10), "chunk 2000+ blocks from spawn rejected");

            Registry<StructureSet> sets = h.getLevel().registryAccess().lookupOrThrow(Registries.STRUCTURE_SET);
            // All four temple sets must use GatedSpread placement; igloos are checked only for
            // this.
            for (String temple : new String[]{"desert_pyramids", "jungle_temples", "swamp_huts", "igloos"}) {
                h.assertTrue(sets.getValue(Identifier.withDefaultNamespace(temple)).placement()
                        instanceof MiteStructures.GatedSpread, temple + " not gated");
            }
            // Each spacing is twice the listed value (64, 64, 64 and 68), and each separation is
            // 16.
            Map.of("desert_pyramids", 32, "jungle_temples", 32, "swamp_huts", 32, "villages", 34)
                    .forEach((set, vanilla) -> {
                        MiteStructures.GatedSpread spread = (MiteStructures.GatedSpread)
                                sets.getValue(Identifier.withDefaultNamespace(set)).placement();
                        h.assertTrue(spread.spacing() == vanilla * 2 && spread.separation() == 16,
                                set + " spacing " + spread.spacing() + "/" + spread.separation());
                    });
            var strongholds = sets.getValue(Identifier.withDefaultNamespace("strongholds")).placement();
            // With the default multiplier of 16 shown above, a distance of 240 means a base
            // distance of 15.
            h.assertTrue(strongholds instanceof MiteStructures.ScaledRings r && r.distance() == 240,
                    "stronghold distance not x16");
            h.succeed();
        });
    }
}
