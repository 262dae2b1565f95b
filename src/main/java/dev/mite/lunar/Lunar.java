package dev.mite.lunar;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;
import dev.mite.core.MoonCalendar;
import dev.mite.core.MoonCalendar.Moon;
import dev.mite.entity.ai.AiContent;
import dev.mite.entity.mob.MobContent;
import dev.mite.metabolism.BiomeClimate;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Blood and blue moons: undead frenzy, moon weather, moon-night spawning and
 *  blue-moon taming. The phase is <em>derived</em> from the clock, never saved here. */
public final class Lunar {

    private Lunar() {}

    // ---- The calendar -------------------------------------------------------------

    /** The current moon per the level's clock; {@code NORMAL} until the config has loaded. */
    public static Moon moon(Level level) {
        return moon(MoonCalendar.day(level.getDefaultClockTime()));
    }

    /** The same, by day number. */
    public static Moon moon(long day) {
        if (!MiteConfig.SPEC.isLoaded()) return Moon.NORMAL;
        return MoonCalendar.moon(day,
                MiteConfig.BLOOD_MOON_PERIOD.getAsInt(), MiteConfig.BLUE_MOON_PERIOD.getAsInt());
    }

    /** A blue moon, at night only. */
    public static boolean isBlueMoonNight(Level level) {
        return moon(level) == Moon.BLUE && isNight(level);
    }

    static final int NIGHT_START = 13_000;
    static final int NIGHT_END = 23_000;

    public static boolean isNight(Level level) {
        int time = MoonCalendar.timeOfDay(level.getDefaultClockTime());
        // Half-open night band.
        return time >= NIGHT_START && time < NIGHT_END;
    }

    public static boolean isBloodMoon(Level level) {
        return moon(level) == Moon.BLOOD;
    }

    // ---- Weather ------------------------------------------------------------------

    private static final int HALF_DAY = 12_000;

    /** Steers the weather by the moon, where weather exists and is allowed to advance. */
    static void updateWeather(ServerLevel level) {
        if (!level.canHaveWeather() || !level.getGameRules().get(GameRules.ADVANCE_WEATHER)) return;
        moonWeather(moon(level), MoonCalendar.timeOfDay(level.getDefaultClockTime()), level.getWeatherData());
    }

    /** Pure: what the weather should be. A blood moon brings a thunderstorm until the
     *  half-day mark and a clear sky after it; a blue moon keeps the sky clear. */
    static void moonWeather(Moon moon, int time, WeatherData weather) {
        // Blue moon, or a blood moon past the half-day mark, clears the sky; before that mark a
        // blood moon forces a storm unless it is already both raining and thundering, so an
        // existing storm's clocks are left alone.
        if (moon == Moon.BLUE || moon == Moon.BLOOD && time >= HALF_DAY) {
            // The clear spell is sized to run out at the day boundary: at time 18000 it lasts
            // 24000 - 18000 = 6000 ticks.
            clear(weather, HALF_DAY * 2 - time); // until the next day begins
        } else if (moon == Moon.BLOOD && !(weather.isRaining() && weather.isThundering())) {
            set(weather, 0, HALF_DAY - time, true, true); // until the half-day mark
        }
    }

    private static void clear(WeatherData weather, int ticks) {
        // Rain is stopped outright with a zero rain clock; otherwise the clear spell is only ever
        // lengthened, never shortened.
        if (weather.isRaining()) set(weather, ticks, 0, false, false);
        else if (weather.getClearWeatherTime() < ticks) weather.setClearWeatherTime(ticks);
    }

    /** Writes the weather clocks and flags directly. */
    private static void set(WeatherData weather, int clear, int rain, boolean raining, boolean thundering) {
        weather.setClearWeatherTime(clear);
        weather.setRainTime(rain);
        // Thunder shares the rain clock so that both end together at the half-day mark.
        weather.setThunderTime(rain);
        weather.setRaining(raining);
        weather.setThundering(thundering);
    }

    public static boolean isBloodMoonStorm(Level level) {
        return isBloodMoon(level) && level.isThundering();
    }

    /** Rarely strikes an extra bolt somewhere near the given position, if it is
     *  loaded and raining there. */
    static void extraLightning(ServerLevel level, BlockPos around) {
        RandomSource random = level.getRandom();
        // The chance is 289 in 100000 per call, about 0.29%; called once per player per tick
        // during a blood-moon storm.
        if (random.nextInt(100_000) >= 289) return;
        // Offsets range from -128 to +143 inclusive, since nextInt(272) yields 0..271.
        int x = around.getX() + random.nextInt(272) - 128;
        int z = around.getZ() + random.nextInt(272) - 128;
        // Block coordinates shift by 4 to give chunk coordinates; an unloaded chunk ends the
        // attempt.
        if (!level.hasChunk(x >> 4, z >> 4)) return; // lightning loads no chunks
        BlockPos pos = level.getHeightmapPos(
                Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z));
        if (!level.isRainingAt(pos)) return;
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        if (bolt == null) return;
        bolt.snapTo(Vec3.atBottomCenterOf(pos));
        level.addFreshEntity(bolt);
    }

    // ---- Frenzy -------------------------------------------------------------------

    static final Identifier FRENZY = MiteMod.id("blood_moon_frenzy");
    static final double FRENZY_SPEED = 0.20;
    static final double FRENZY_DAMAGE = 0.25;
    /** The bow goal's minimum attack interval shortens by 25%. */
    static final float FRENZY_SHOT_INTERVAL = 0.75f;

    /** Gives frenzy-tagged undead extra speed and damage, and skeletons a faster bow,
     *  during a blood moon; takes them away again once it is over. */
    public static void updateFrenzy(LivingEntity entity) {
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        // Speed doubles as the marker of frenzy, so a mob without a movement-speed attribute never
        // takes part; the type must carry both the undead and the frenzy tag.
        if (speed == null || !entity.is(EntityTypeTags.UNDEAD) || !entity.is(AiContent.FRENZY_UNDEAD)) return;
        boolean on = isBloodMoon(entity.level());
        // Only skeletons carry a bow goal to speed up.
        AbstractSkeleton skeleton = entity instanceof AbstractSkeleton s ? s : null;
        AttributeInstance damage = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        // The speed modifier alone records whether frenzy is on, so each branch runs once per
        // change of moon rather than every refresh.
        if (on && !speed.hasModifier(FRENZY)) {
            speed.addTransientModifier(new AttributeModifier(
                    FRENZY, FRENZY_SPEED, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            // Damage is optional; addOrUpdate tolerates a modifier already present under the same
            // id.
            if (damage != null) damage.addOrUpdateTransientModifier(new AttributeModifier(
                    FRENZY, FRENZY_DAMAGE, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            if (skeleton != null) for (var w : skeleton.goalSelector.getAvailableGoals()) {
                if (w.getGoal() instanceof RangedBowAttackGoal<?> bow)
                    bow.setMinAttackInterval(Math.round(bow.attackIntervalMin * FRENZY_SHOT_INTERVAL));
            }
        } else if (!on && speed.hasModifier(FRENZY)) {
            speed.removeModifier(FRENZY);
            if (damage != null) damage.removeModifier(FRENZY);
            // Reassessing the weapon goal restores the vanilla bow cadence.
            if (skeleton != null) skeleton.reassessWeaponGoal();
        }
    }

    // ---- Where the wights live --------------------------------------------------

    /** Biomes where wights may spawn on a blood moon. */
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.biome.Biome> WIGHT_SPAWN =
            net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.BIOME,
                    MiteMod.id("wight_spawn"));

    /** Wights spawn in the frozen biomes. */
    public static void biomeTags(Function<net.minecraft.tags.TagKey<net.minecraft.world.level.biome.Biome>,
                                          net.minecraft.data.tags.TagAppender<net.minecraft.world.level.biome.Biome>> tag) {
        tag.apply(WIGHT_SPAWN).addTag(BiomeClimate.FROZEN);
    }

    /** Whether a blood moon lets this type spawn at this overworld position. */
    public static boolean bloodMoonSpawn(Level level, EntityType<?> type, BlockPos pos) {
        // Only the overworld during a blood moon qualifies; the biome and sky are then looked up
        // for the pure check.
        return level.dimension() == Level.OVERWORLD && isBloodMoon(level)
                && bloodMoonSpawn(type, level.getBiome(pos), level.canSeeSky(pos));
    }

    /** Pure: the decision over already-resolved facts. Some types always pass; the
     *  rest need open sky, and wights and shadows also their biome. */
    public static boolean bloodMoonSpawn(EntityType<?> type, Holder<Biome> biome, boolean sky) {
        // These four types pass regardless of sky or biome.
        if (type == MobContent.REVENANT.get() || type == MobContent.BONE_LORD.get()
                || type == MobContent.VAMPIRE_BAT.get() || type == MobContent.NIGHTWING.get()) return true;
        return sky && (type == MobContent.GHOUL.get()
                || type == MobContent.WIGHT.get() && biome.is(WIGHT_SPAWN)
                // Shadows only in the desert.
                || type == MobContent.SHADOW.get() && biome.is(Tags.Biomes.IS_DESERT));
    }

    // ---- The wiring --------------------------------------------------------------

    public static void register(net.neoforged.bus.api.IEventBus modBus) {
        // Frenzy is refreshed once a second per mob, server side.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
                (EntityTickEvent.Pre e) -> {
                    // The tick counter modulo 20 spreads refreshes over each mob's own age, once a
                    // second, and the client side is skipped.
                    if (e.getEntity() instanceof net.minecraft.world.entity.Mob mob
                            && !mob.level().isClientSide() && mob.tickCount % 20 == 0) updateFrenzy(mob);
                });
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
                (net.neoforged.neoforge.event.tick.LevelTickEvent.Post e) -> {
                    if (!(e.getLevel() instanceof ServerLevel level)
                            || level.dimension() != net.minecraft.world.level.Level.OVERWORLD) return;
                    // Weather is steered once a second, only for the overworld server level.
                    if (level.getGameTime() % 20 == 0) updateWeather(level);
                    // Every five seconds the forecast goes out to each player.
                    if (level.getGameTime() % 100 == 0) {
                        // The forecast value is narrowed to a byte for the payload.
                        var forecast = new MiteSky.Forecast((byte) MiteSky.forecast(level));
                        level.players().forEach(p -> sendForecast(p, forecast));
                    }
                    // During a blood-moon storm each player may draw an extra bolt nearby.
                    if (isBloodMoonStorm(level))
                        level.players().forEach(p -> extraLightning(level, p.blockPosition()));
                });
        // The client handler stores the received value in a static field on MiteSky.
        modBus.addListener((net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent event) ->
                event.registrar("1").playToClient(MiteSky.Forecast.TYPE, MiteSky.Forecast.STREAM_CODEC,
                        (payload, context) -> MiteSky.forecast = payload.weather()));
        // A blue moon forbids open-sky monster spawns; a blood moon lets its own
        // dead past the placement rules.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
                (net.neoforged.neoforge.event.entity.living.MobSpawnEvent.SpawnPlacementCheck e) -> {
                    ServerLevelAccessor access = e.getLevel();
                    ServerLevel level = access.getLevel();
                    // A blue-moon veto is checked first, so it wins over any blood-moon allowance.
                    if (blueMoonForbids(level, e.getEntityType(), e.getSpawnType(), access.canSeeSky(e.getPos()))) {
                        e.setResult(net.neoforged.neoforge.event.entity.living.MobSpawnEvent
                                .SpawnPlacementCheck.Result.FAIL);
                    } else if (!e.getDefaultResult() && e.getSpawnType() == EntitySpawnReason.NATURAL
                            && bloodMoonSpawn(level, e.getEntityType(), e.getPos())
                            && net.minecraft.world.entity.monster.Monster.checkMonsterSpawnRules(
                                    e.getEntityType(), access, e.getSpawnType(), e.getPos(), e.getRandom())) {
                        e.setResult(net.neoforged.neoforge.event.entity.living.MobSpawnEvent
                                .SpawnPlacementCheck.Result.SUCCEED);
                    }
                });
        // Blue-moon taming hooks entity interactions with a bone.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(Lunar::blueMoonTaming);
        // Players arriving in the overworld get the forecast at once.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
                (net.neoforged.neoforge.event.entity.player.PlayerEvent.Clone e)
                        -> forecastOnArrival(e.getEntity()));
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
                (net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent e)
                        -> forecastOnArrival(e.getEntity()));
    }

    private static void forecastOnArrival(net.minecraft.world.entity.player.Player player) {
        // Only server players now in the overworld receive it; other dimensions get no forecast.
        if (player instanceof net.minecraft.server.level.ServerPlayer p
                && p.level().dimension() == net.minecraft.world.level.Level.OVERWORLD)
            sendForecast(p, new MiteSky.Forecast((byte) MiteSky.forecast(p.level())));
    }

    /** Only clients that registered the forecast channel are sent the forecast. */
    private static void sendForecast(net.minecraft.server.level.ServerPlayer p,
                                     MiteSky.Forecast forecast) {
        // A client without the channel, or a player without a connection, is skipped rather than
        // sent an unknown payload.
        if (p.connection != null && p.connection.hasChannel(MiteSky.Forecast.TYPE))
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(p, forecast);
    }

    static final float BLUE_MOON_TAME = 0.5f;

    /** On a blue-moon night a bone may tame a wild wolf or dire wolf outright. */
    private static void blueMoonTaming(
            net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract e) {
        // Only untamed, calm wolves of the two listed types, fed a bone on the server on a
        // blue-moon night, qualify.
        if (!(e.getTarget() instanceof net.minecraft.world.entity.animal.wolf.Wolf wolf)
                || (wolf.getType() != EntityTypes.WOLF && wolf.getType() != MobContent.DIRE_WOLF.get())
                || wolf.isTame() || wolf.isAngry()
                || !e.getItemStack().is(net.minecraft.world.item.Items.BONE)
                || e.getLevel().isClientSide() || !isBlueMoonNight(e.getLevel())) return;
        // A 50% roll; the tame hook returning true vetoes the taming, leaving the bone unspent.
        if (e.getLevel().getRandom().nextFloat() < BLUE_MOON_TAME
                && !net.neoforged.neoforge.event.EventHooks.onAnimalTame(wolf, e.getEntity())) {
            e.getItemStack().consume(1, e.getEntity());
            wolf.tame(e.getEntity());
            wolf.getNavigation().stop();
            wolf.setTarget(null);
            wolf.setOrderedToSit(true);
            // Entity event 7 is the wolf's taming-success event, broadcast to watching clients.
            e.getLevel().broadcastEntityEvent(wolf, (byte) 7);
            // Cancelling stops the vanilla wolf interaction from also handling the bone.
            e.setCanceled(true);
            e.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS_SERVER);
        }
    }

    /** Pure decision: a blue-moon night forbids natural monster spawns under open sky. */
    public static boolean blueMoonForbids(Level level, EntityType<?> type, EntitySpawnReason reason,
                                          boolean canSeeSky) {
        // Spawns that are not natural, not monsters, or without sky access are never forbidden.
        return canSeeSky && reason == EntitySpawnReason.NATURAL
                && type.getCategory() == net.minecraft.world.entity.MobCategory.MONSTER
                && isBlueMoonNight(level);
    }

}
