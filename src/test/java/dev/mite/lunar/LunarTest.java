/*
 * Exercises the mod's moon rules on a running host level: which moon each day carries, the frenzy
 * bonus on undead, spawn vetoes and permits on moon nights, blue-moon taming with bones, the
 * weather forecast and its payload, and the sky curves. Most checks move the overworld clock
 * through at, which restores the previous day time afterwards, so one test's clock does not leak
 * into the next. The tests that change weather, game rules or the player's channels save those
 * values first and put them back in finally blocks. Events are driven by posting them straight to
 * the NeoForge bus.
 */
package dev.mite.lunar;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.core.MoonCalendar;
import dev.mite.core.MoonCalendar.Moon;
import dev.mite.entity.mob.MobContent;
import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.WeatherData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent.SpawnPlacementCheck;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import org.joml.Vector3f;
import org.joml.Vector4f;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.timeline.Timelines;
import net.minecraft.tags.EntityTypeTags;
import org.junit.jupiter.api.Test;

/** J31: the moon of a day, frenzy, moon-night spawning, blue-moon taming, forecast, sky maths. */
class LunarTest {
    /**
     * Every clock value below is (day - 1) * DAY plus ticks into that day, so 31 * DAY + 18_000 is
     * 18,000 ticks into day 32.
     */
    static final int DAY = MoonCalendar.TICKS_PER_DAY;

    /** Runs {@code check} with the overworld clock on {@code ticks}, then puts the clock back. */
    static void at(long ticks, Runnable check) {
        ServerLevel level = Host.level();
        long saved = level.getDayTime();
        level.setDayTime(ticks);
        // Restoring in finally means a failed assertion inside check cannot leave the shared level
        // on a moved clock for later tests.
        try { check.run(); } finally { level.setDayTime(saved); }
    }

    /** Ticks the server up to the mob's next once-a-second frenzy refresh (its tick count a multiple of 20). */
    static void tick(Mob mob) {
        // floorMod keeps the count non-negative, and the +1 puts it in the range 1 to 20. With
        // tickCount 37, floorMod(-37, 20) is 3, so 4 ticks run. With tickCount 40 it is 0, so 1
        // tick runs. Because at least one tick always passes, a second call reaches the following
        // refresh instead of doing nothing.
        Host.tick(Math.floorMod(-mob.tickCount, 20) + 1);
    }

    @Test
    void moonsAndFrenzyThroughTheHost() {
        Host.gameTest("config_moon_periods");
        Host.gameTest("lunar_weather_rules");
        ServerLevel level = Host.level();
        // These are parallel arrays: days[i] is a 1-based day number and moons[i] is the moon
        // expected on it. Each is read 6,000 ticks into that day, so day 32 is read at 31 * DAY +
        // 6_000.
        long[] days = {24, 31, 32, 64, 120, 128};
        Moon[] moons = {Moon.HARVEST, Moon.NORMAL, Moon.BLOOD, Moon.BLOOD, Moon.MOON_DOG, Moon.BLUE};
        for (int i = 0; i < days.length; i++) {
            // A copy of i is needed because the lambda may only capture an effectively final
            // local.
            int n = i;
            at((days[n] - 1) * DAY + 6_000, () -> assertEquals(moons[n], Lunar.moon(level), "day " + days[n]));
        }
        // The vanilla data pack's undead tag (the stand-in holds only the mod's data).
        var reg = BuiltInRegistries.ENTITY_TYPE;
        // Rebinds the undead tag to its current members plus the zombie, so the zombie is in the
        // tag when the frenzy refreshes. The cow stays out of the tag and serves as the control.
        var undead = new java.util.ArrayList<net.minecraft.core.Holder<EntityType<?>>>();
        reg.get(EntityTypeTags.UNDEAD).ifPresent(set -> set.forEach(undead::add));
        undead.add(EntityTypes.ZOMBIE.builtInRegistryHolder());
        reg.bindTag(EntityTypeTags.UNDEAD, undead);
        GameTestHelper h = Host.area();
        Mob zombie = h.spawn(EntityTypes.ZOMBIE, 1, 1, 1);
        Mob cow = h.spawn(EntityTypes.COW, 3, 1, 1);
        double speed = zombie.getAttributeValue(Attributes.MOVEMENT_SPEED);
        double damage = zombie.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // 18,000 ticks into day 32 is the blood moon. Both refreshes run on that clock, so the
        // second one shows whether the bonus is applied again.
        at(31 * DAY + 18_000, () -> {
            tick(zombie); // the cow's refresh comes on the same tick
            tick(zombie); // a second refresh does not stack
        });
        // For a base speed s the expected value is s * 1.2, and for a base damage d it is d *
        // 1.25. The 1e-9 tolerance only absorbs floating-point rounding.
        assertEquals(speed * 1.2, zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9, "frenzy speed");
        assertEquals(damage * 1.25, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9, "frenzy damage");
        assertFalse(cow.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(Lunar.FRENZY), "cow in frenzy");
        // A single refresh on day 33 must bring both attributes back to the base values saved
        // before the blood moon.
        at(32 * DAY + 6_000, () -> tick(zombie));
        assertEquals(speed, zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9, "frenzy kept after the blood moon");
        assertEquals(damage, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
    }

    @Test
    void moonTimelineOnTheOverworld() {
        ServerLevel level = Host.level();
        // The overworld's timeline list is vanilla data: bound to minecraft:moon, the mod's entry.
        var moon = BuiltInRegistries.registry(Registries.TIMELINE).get(Timelines.MOON.identifier()).orElseThrow();
        // The overworld data is given DimensionType::attributes and a function that yields a
        // direct holder set containing only the moon timeline. The checks run inside the Runnable.
        Host.withOverworldData(DimensionType::attributes, type -> HolderSet.direct(moon), () -> {
            Host.gameTest("lunar_full_moon_phases");
            // Surface slimes follow the moon's brightness: half a chance under a full moon, none under a new one.
            Vec3 pos = new Vec3(0, 64, 0);
            // 18,000 ticks into day 32 must read a half chance, and 18,000 ticks into day 36 must
            // read none. pos stays fixed so that only the clock differs between the two reads.
            at(31 * DAY + 18_000, () -> assertEquals(0.5f,
                    level.environmentAttributes().getValue(EnvironmentAttributes.SURFACE_SLIME_SPAWN_CHANCE, pos), 1e-6));
            at(35 * DAY + 18_000, () -> assertEquals(0f,
                    level.environmentAttributes().getValue(EnvironmentAttributes.SURFACE_SLIME_SPAWN_CHANCE, pos), 1e-6));
        });
    }

    @Test
    void moonNightSpawnRules() {
        ServerLevel level = Host.level();
        BlockPos pos = new BlockPos(5, 100, 5);
        // Blue-moon night: natural monsters under open sky are vetoed, other reasons and animals are not.
        at(127 * DAY + 18_000, () -> {
            // check posts a placement event whose default result is a pass. FAIL means a listener
            // vetoed the spawn, and DEFAULT means no listener changed the result.
            assertEquals(SpawnPlacementCheck.Result.FAIL, check(EntityTypes.ZOMBIE, EntitySpawnReason.NATURAL, pos, true));
            assertEquals(SpawnPlacementCheck.Result.DEFAULT, check(EntityTypes.ZOMBIE, EntitySpawnReason.SPAWNER, pos, true));
            assertEquals(SpawnPlacementCheck.Result.DEFAULT, check(EntityTypes.COW, EntitySpawnReason.NATURAL, pos, true));
            // The last argument is the open-sky flag, so the same natural zombie is not forbidden
            // once it is false.
            assertFalse(Lunar.blueMoonForbids(level, EntityTypes.ZOMBIE, EntitySpawnReason.NATURAL, false), "no sky");
        });
        // Blue-moon day: no veto.
        at(127 * DAY + 6_000, () ->
                assertFalse(Lunar.blueMoonForbids(level, EntityTypes.ZOMBIE, EntitySpawnReason.NATURAL, true)));
        // Blood moon: its own dead pass; ghouls need the sky, revenants do not; wights need their biome.
        var plains = level.getBiome(pos);
        // This overload takes the biome and the sky flag directly. A plain zombie is refused even
        // under open sky, so only the mod's own blood-moon dead pass.
        assertTrue(Lunar.bloodMoonSpawn(MobContent.REVENANT.get(), plains, false));
        assertTrue(Lunar.bloodMoonSpawn(MobContent.GHOUL.get(), plains, true));
        assertFalse(Lunar.bloodMoonSpawn(MobContent.GHOUL.get(), plains, false));
        assertFalse(Lunar.bloodMoonSpawn(EntityTypes.ZOMBIE, plains, true));
        // This overload reads the clock from the level: night on day 32 is a blood moon and
        // passes, while night on day 31 is not and fails.
        at(31 * DAY + 18_000, () -> assertTrue(Lunar.bloodMoonSpawn(level, MobContent.REVENANT.get(), pos)));
        at(30 * DAY + 18_000, () -> assertFalse(Lunar.bloodMoonSpawn(level, MobContent.REVENANT.get(), pos)));
    }

    static SpawnPlacementCheck.Result check(EntityType<?> type, EntitySpawnReason reason, BlockPos pos, boolean defaultResult) {
        // The event carries the level's own random and the caller's default result. Posting it
        // lets each listener set a result, which is read back once the post returns.
        var e = new SpawnPlacementCheck(type, Host.level(), reason, pos, Host.level().getRandom(), defaultResult);
        NeoForge.EVENT_BUS.post(e);
        return e.getResult();
    }

    @Test
    void blueMoonTamingWithABone() {
        GameTestHelper h = Host.area();
        Player p = h.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL);
        // An array is used because the lambda below cannot assign to a captured local; only index
        // 0 is used.
        int[] tamed = new int[2];
        Runnable feed = () -> {
            for (int i = 0; i < 40; i++) {
                // A fresh wolf is spawned each round, so a tame from an earlier try never carries
                // into the next one.
                Wolf wolf = (Wolf) h.spawn(EntityTypes.WOLF, 2, 1, 2);
                ItemStack bone = new ItemStack(Items.BONE, 2);
                // Two bones are given so that a tame shows up as a drop to one, and a refusal as
                // the count staying at two.
                p.setItemInHand(InteractionHand.MAIN_HAND, bone);
                var e = new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, wolf);
                NeoForge.EVENT_BUS.post(e);
                if (wolf.isTame()) {
                    tamed[0]++;
                    // A tame must both cancel the interaction and leave exactly one bone in hand.
                    assertTrue(e.isCanceled() && bone.getCount() == 1, "tame spends a bone");
                } else assertEquals(2, bone.getCount(), "bone spent without taming");
                // Each wolf is discarded so that forty of them do not pile up in the test area.
                wolf.discard();
            }
        };
        at(127 * DAY + 18_000, feed);
        // Taming is random, so the bounds only ask that more than 5 and fewer than 35 of the 40
        // tries succeed.
        assertTrue(tamed[0] > 5 && tamed[0] < 35, "blue moon tamed " + tamed[0] + "/40");
        tamed[0] = 0;
        at(126 * DAY + 18_000, feed); // the night before the blue moon
        assertEquals(0, tamed[0], "tamed on a normal night");
    }

    /** The player moves to the Nether (no forecast there) and back to where it stood in the overworld. */
    static void toTheNetherAndBack(ServerPlayer p) {
        ServerLevel from = p.level();
        Vec3 at = p.position();
        // The same coordinates are used in both dimensions, with zero velocity and rotation.
        // DO_NOTHING runs no action after the teleport.
        p.teleport(new TeleportTransition(from.getServer().getLevel(Level.NETHER), at, Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING));
        assertEquals(Level.NETHER, p.level().dimension());
        p.teleport(new TeleportTransition(from, at, Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING));
    }

    @Test
    void moonWeatherAndForecastPayloadOnTheLevelTick() {
        ServerLevel level = Host.level();
        var player = Host.player();
        var channels = player.connection.channels();
        // Records whether the channel was already declared, so that the finally block removes it
        // only if this test added it.
        boolean had = channels.contains(MiteSky.Forecast.TYPE);
        WeatherData w = level.getWeatherData();
        int clear = w.getClearWeatherTime(), rain = w.getRainTime(), thunder = w.getThunderTime();
        boolean raining = w.isRaining(), thundering = w.isThundering();
        boolean advance = level.getGameRules().get(GameRules.ADVANCE_WEATHER);
        try {
            // Weather advancing is forced on so the weather can change during the ticks below; the
            // old value is restored in finally.
            level.getGameRules().set(GameRules.ADVANCE_WEATHER, true, level.getServer());
            channels.add(MiteSky.Forecast.TYPE);
            // The sky is clear with no clear time left, so any rain or thunder seen after ticking
            // comes from the moon's steering.
            w.setRaining(false); w.setThundering(false); w.setClearWeatherTime(0);
            // This is the baseline count of payloads, so each later check counts only new ones.
            // The ticks that follow run 100 - gameTime % 100: at game time 1,234 that is 66 ticks,
            // landing on 1,300, and at an exact multiple of 100 it is a full 100.
            int sent = PacketDistributor.sentTo(player).size();
            // up to the next forecast, every 100 game ticks; the weather is steered every 20
            at(31 * DAY + 3_000, () -> Host.tick(100 - (int) (level.getGameTime() % 100)));
            // The morning of day 32 is a blood moon, expected to have started a thunderstorm with
            // at most 9,000 ticks of rain left.
            assertTrue(w.isRaining() && w.isThundering() && w.getRainTime() <= 9_000, "blood moon morning storm");
            var payloads = PacketDistributor.sentTo(player);
            assertEquals(sent + 1, payloads.size());
            // The newest payload must be the forecast with weather code 2, the same code forecast
            // returns on the evening before a blood moon.
            assertEquals(new MiteSky.Forecast((byte) 2), payloads.get(payloads.size() - 1));
            // A client without the channel is not sent the forecast on arrival.
            channels.remove(MiteSky.Forecast.TYPE);
            // With the channel removed, the trip sends nothing, so the count stays at sent + 1.
            toTheNetherAndBack(player);
            assertEquals(sent + 1, PacketDistributor.sentTo(player).size());
            channels.add(MiteSky.Forecast.TYPE);
            // On day 11 at 6,000 ticks, with the channel declared again, the return trip must add
            // exactly one payload.
            at(10 * DAY + 6_000, () -> toTheNetherAndBack(player));
            assertEquals(sent + 2, PacketDistributor.sentTo(player).size(), "forecast on arrival");
        } finally {
            // Restores the channel, the game rule and all five weather fields, so later tests see
            // the level as it was before.
            if (!had) channels.remove(MiteSky.Forecast.TYPE);
            level.getGameRules().set(GameRules.ADVANCE_WEATHER, advance, level.getServer());
            w.setClearWeatherTime(clear); w.setRainTime(rain); w.setThunderTime(thunder); w.setRaining(raining); w.setThundering(thundering);
        }
    }

    @Test
    void forecastAndSky() {
        ServerLevel level = Host.level();
        WeatherData w = level.getWeatherData();
        int clear = w.getClearWeatherTime(), rain = w.getRainTime(), thunder = w.getThunderTime();
        boolean raining = w.isRaining(), thundering = w.isThundering();
        try {
            // Evening before a blood moon: next noon is the blood moon.
            at(30 * DAY + 20_000, () -> assertEquals(2, MiteSky.forecast(level)));
            // Sets rain with 50,000 ticks left and thunder off, so the next checks depend only on
            // the moon and on when the rain ends.
            w.setClearWeatherTime(0); w.setRaining(true); w.setRainTime(50_000); w.setThundering(false); w.setThunderTime(50_000);
            // On day 128 the blue moon outweighs the long rain, and the forecast is clear.
            at(127 * DAY + 1_000, () -> assertEquals(0, MiteSky.forecast(level), "blue moon clears"));
            at(10 * DAY + 1_000, () -> assertEquals(1, MiteSky.forecast(level), "rain lasting past noon"));
            // Rain that starts at 1,000 ticks and lasts 2,000 more ends at 3,000 ticks into day
            // 11, which the assertion message places before noon.
            w.setRainTime(2_000); // rain ends before noon
            at(10 * DAY + 1_000, () -> assertEquals(0, MiteSky.forecast(level), "rain ending before noon"));
        } finally {
            w.setClearWeatherTime(clear); w.setRainTime(rain); w.setThunderTime(thunder); w.setRaining(raining); w.setThundering(thundering);
        }
        // Round-trips a forecast through the stream codec on a fresh buffer to show that the
        // weather byte survives encoding and decoding.
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess(), net.neoforged.neoforge.network.connection.ConnectionType.NEOFORGE);
        MiteSky.Forecast.STREAM_CODEC.encode(buf, new MiteSky.Forecast((byte) 2));
        assertEquals(2, MiteSky.Forecast.STREAM_CODEC.decode(buf).weather());

        // night reads 0 at 6,000 ticks, 0.5 at 12,750 and 1 at 18,000. nightLight reads full light
        // for phase 7 and a quarter for phase 3.
        assertEquals(0f, MiteSky.night(6_000));
        assertEquals(0.5f, MiteSky.night(12_750), 1e-6);
        assertEquals(1f, MiteSky.night(18_000));
        assertEquals(1f, MiteSky.nightLight(7), 1e-6, "full moon");
        assertEquals(0.25f, MiteSky.nightLight(3), 1e-6, "new moon");
        assertNull(MiteSky.moonTint(Moon.NORMAL));
        // A zero colour under a blood moon at 18,000 ticks must come out with an x component of
        // 0.6.
        var glow = MiteSky.glow(new Vector3f(0, 0, 0), Moon.BLOOD, 18_000);
        assertEquals(0.6f, glow.x(), 1e-6);
        // The fog reads 1 at the start of day 32 and 0 at the start of day 16, sixteen days
        // earlier.
        assertEquals(1f, MiteSky.underworldFog(31 * DAY), 1e-6, "thickest on a blood moon");
        assertEquals(0f, MiteSky.underworldFog(15 * DAY), 1e-6, "thinnest half a period later");
        long fogDay = 1;
        while (!MiteSky.fogDay(fogDay) || MiteSky.fogDay(fogDay + 1)) fogDay++;
        // The loop above stops on the first day that is a fog day while the next day is not. On
        // that day fog reads 1 at 2,000 ticks and 0 at 6,000 ticks, and the following day has
        // none.
        assertEquals(1f, MiteSky.morningFog((fogDay - 1) * DAY + 2_000), 1e-6);
        assertEquals(0f, MiteSky.morningFog((fogDay - 1) * DAY + 6_000));
        assertEquals(0f, MiteSky.morningFog(fogDay * DAY + 2_000), "no fog on the next day");
        // A rain strength of 0.5 at 12,000 ticks halves the sunset alpha, from 1 to 0.5.
        var dusk = MiteSky.sunrise(new Vector4f(1, 1, 1, 1), 12_000, 0.5f);
        assertEquals(0.5f, dusk.w(), 1e-6, "rain fades the sunset");
        var v = new Vector4f(1, 1, 1, 0);
        // With alpha 0 there is no sunset, and the very same vector instance comes back.
        assertSame(v, MiteSky.sunrise(v, 12_000, 0), "no sunset, no tint");
    }
}
