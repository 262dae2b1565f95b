package dev.mite.lunar;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;
import dev.mite.core.MoonCalendar;
import dev.mite.dimension.UnderworldContent;

import java.util.function.BiConsumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.EasingType;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.attribute.modifier.FloatModifier;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.MoonPhase;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.timeline.Timeline;
import net.minecraft.world.timeline.Timelines;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.joml.Vector4f;
import org.joml.Vector4fc;

public final class MiteSky {
  /** Ticks in one day. */
  private static final int DAY = 24000;
  /** How far a coloured moon shifts the night sky toward its tint. */
  static final float GLOW = 0.6f;
  private static final Vector3fc[] SUNRISE_TINT = {
      new Vector3f(1.0f, 1.0f, 1.0f), new Vector3f(0.75f, 0.78f, 0.9f), new Vector3f(1.0f, 0.4f, 0.35f),
  };
  /** Fog end for morning fog, in blocks. */
  static final float MORNING_FOG_END = 24;

  private MiteSky() {}

  /** Moon phases as a timeline: one day per phase, one keyframe per phase. */
  public static void moonTimeline(BootstrapContext<Timeline> c) {
    c.register(Timelines.MOON,
        Timeline.builder(
                c.lookup(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD))
            .setPeriodTicks(DAY * MoonPhase.COUNT)
            .addTrack(EnvironmentAttributes.MOON_PHASE, t -> {
              for (int slot = 0; slot < MoonPhase.COUNT; slot++) t.addKeyframe(slot * DAY, phase(slot));
            })
            // Surface slime spawn chance follows the moon's brightness.
            .addModifierTrack(
                EnvironmentAttributes.SURFACE_SLIME_SPAWN_CHANCE, FloatModifier.MAXIMUM,
                t -> {
                  t.setEasing(EasingType.CONSTANT);
                  // Constant easing holds each phase's value for its whole day instead of blending
                  // toward the next phase.
                  for (int slot = 0; slot < MoonPhase.COUNT; slot++)
                    t.addKeyframe(slot * DAY, brightness(slot) * 0.5f);
                })
            // Night skylight scales with the phase's brightness.
            .addModifierTrack(
                EnvironmentAttributes.SKY_LIGHT_LEVEL, FloatModifier.MULTIPLY, t -> nightLight(t::addKeyframe))
            .addModifierTrack(
                EnvironmentAttributes.SKY_LIGHT_FACTOR, FloatModifier.MULTIPLY, t -> nightLight(t::addKeyframe))
            .build());
  }

  /** The phase shown on the given day of the cycle, offset by one. */
  static MoonPhase phase(int slot) {
    // The cycle is shifted one phase, so day 0 of the timeline shows phase index 1, and the last
    // slot wraps back to index 0.
    return MoonPhase.values()[(slot + 1) % MoonPhase.COUNT];
  }

  private static float brightness(int slot) {
    return DimensionType.MOON_BRIGHTNESS_PER_PHASE[phase(slot).index()];
  }

  /** Night skylight multiplier for a slot: 0.25 plus the rest scaled by the moon's brightness. */
  public static float nightLight(int slot) {
    // Gives 0.25 at zero brightness and 1.0 at full brightness, so the moon never darkens a night
    // below a quarter of the normal skylight.
    return 0.25f + 0.75f * brightness(slot);
  }

  /**
   * Writes four keyframes per phase into a modifier track; both skylight level and skylight factor
   * take the same keyframes.
   */
  private static void nightLight(BiConsumer<Integer, Float> keyframe) {
    for (int slot = 0; slot < MoonPhase.COUNT; slot++) {
      int start = slot * DAY;
      var night = nightLight(slot);
      // Each pair is a time within the day and a flag; flag 0 keeps full skylight (multiplier 1)
      // and flag 1 applies the night value. Daylight stays at 1 until 11867, then ramps to the
      // night value by 13670, holds until 22330, and is back at 1 by 133 of the next day.
      for (var k : new int[][]{{133, 0}, {11867, 0}, {13670, 1}, {22330, 1}}) {
        keyframe.accept(start + k[0], k[1] == 1 ? night : 1f);
      }
    }
  }

  /** The tint a coloured moon dyes the night sky by, or null for white. */
  public static Vector3fc moonTint(MoonCalendar.Moon moon) {
    return switch (moon) {
      case BLOOD -> new Vector3f(1.0f, 0.25f, 0.2f);
      case BLUE -> new Vector3f(0.45f, 0.6f, 1.0f);
      case HARVEST -> new Vector3f(1.0f, 0.85f, 0.45f);
      default -> null;
    };
  }

  /** Overworld sky tint, sunrise colour and morning fog; the Underworld gets its own fog layers. */
  public static void addLayers(EnvironmentAttributeSystem.Builder b, Level level) {
    if (level.dimension() == Level.OVERWORLD) {
      b.addTimeBasedLayer(EnvironmentAttributes.SKY_LIGHT_COLOR, (c, id) ->
          glow(c, Lunar.moon(level), level.getDefaultClockTime()));
      b.addTimeBasedLayer(EnvironmentAttributes.SUNRISE_SUNSET_COLOR, (c, id) ->
          sunrise(c, level.getDefaultClockTime(), level.getRainLevel(1)));
      b.addTimeBasedLayer(EnvironmentAttributes.FOG_START_DISTANCE, (d, id) ->
          Mth.lerp(morningFog(level.getDefaultClockTime()), d, 0));
      b.addTimeBasedLayer(EnvironmentAttributes.FOG_END_DISTANCE, (d, id) ->
          Mth.lerp(morningFog(level.getDefaultClockTime()), d, MORNING_FOG_END));
    } else if (level.dimension() == UnderworldContent.LEVEL) {
      underworldLayers(b, level);
    }
  }

  /** Grey Underworld fog that lightens and closes in over the blood moon period. */
  public static void underworldLayers(EnvironmentAttributeSystem.Builder b, Level level) {
    b.addTimeBasedLayer(EnvironmentAttributes.FOG_COLOR, (c, id) -> {
      // Fog grey runs from 0.18 when the fog is thinnest to 0.40 when it is thickest.
      float g = 0.18f + 0.22f * underworldFog(level.getOverworldClockTime());
      return new Vector3f(g, g, g);
    });
    b.addTimeBasedLayer(EnvironmentAttributes.FOG_END_DISTANCE, (d, id) ->
        Mth.lerp(underworldFog(level.getOverworldClockTime()), d, 48f));
  }

  /** How deep into the night it is: 0 by day, 1 in full night, ramping over 1500 ticks at dusk and dawn. */
  static float night(long ticks) {
    int t = MoonCalendar.timeOfDay(ticks);
    // For example, t = 12750 gives 0.5 and t = 23250 gives 0.5; nights are full from 13500 to
    // 22500.
    return t < 12000 ? 0 : t < 13500 ? (t - 12000) / 1500f : t < 22500 ? 1 : (DAY - t) / 1500f;
  }

  static Vector3fc glow(Vector3fc color, MoonCalendar.Moon moon, long ticks) {
    var tint = moonTint(moon);
    // The shift grows with night depth, so by day the sky colour is unchanged and at full night it
    // moves 60% toward the tint.
    return tint == null ? color : new Vector3f(color).lerp(tint, GLOW * night(ticks));
  }

  /** Sunrise/sunset colour: a per-day hashed tint in the evening, the forecast's tint in the morning. */
  static Vector4fc sunrise(Vector4fc color, long ticks, float rain) {
    // A colour with zero or negative alpha is returned as is, so no tint is built when there is no
    // sunrise or sunset to show.
    if (color.w() <= 0) return color;
    Vector3fc tint;
    int t = MoonCalendar.timeOfDay(ticks);
    // Ticks 6000 to 17999 count as the evening half, which covers sunset; all other ticks count as
    // morning and take the client's last forecast.
    if (t < 18000 && t >= 6000) {
      // The same day always hashes to the same tint, so sunset colour stays steady through a day
      // and changes from day to day.
      int h = Mth.murmurHash3Mixer((int) MoonCalendar.day(ticks));
      tint = new Vector3f(
          1.0f,
          0.75f + (h & 0xFF) / 1020.0f, // green at 0.75 to 1.0
          0.6f + (h >>> 8 & 0xFF) / 637.0f // blue at 0.6 to 1.0
      );
    } else {
      // The forecast is clamped, so an unexpected value still picks one of the three tints.
      tint = SUNRISE_TINT[Mth.clamp(forecast, 0, 2)];
    }
    // rain fades the colour out
    return new Vector4f(
        color.x() * tint.x(),
        color.y() * tint.y(),
        color.z() * tint.z(),
        color.w() * (1 - rain));
  }

  /** Morning fog strength from 0 to 1: ramps in around dawn, holds, then clears, on fog days only. */
  public static float morningFog(long ticks) {
    // shifted by 1000 ticks so the fog window starts before sunrise
    long day = MoonCalendar.day(ticks += 1000);
    int t = MoonCalendar.timeOfDay(ticks);
    if (t >= 6000 || !fogDay(day)) return 0;
    return t < 2000 ? t / 2000f : t < 4000 ? 1 : (6000 - t) / 2000f;
  }

  /** About one day in eight has morning fog, never under a blood or blue moon. */
  static boolean fogDay(long day) {
    var moon = Lunar.moon(day);
    return moon != MoonCalendar.Moon.BLOOD && moon != MoonCalendar.Moon.BLUE
        && (Mth.murmurHash3Mixer((int) day) & 7) == 0;
  }

  /** How thick the Underworld fog is, cycling with the blood moon period. */
  public static float underworldFog(long ticks) {
    int period =
        MiteConfig.SPEC.isLoaded() ? MiteConfig.BLOOD_MOON_PERIOD.getAsInt() : 32;
    // At d = 0 the cosine is 1, so fog is thickest; with a period of 32 it is thinnest 16 days
    // later.
    double d = (double) ticks / DAY + 1;
    return (float) (0.5 + 0.5 * Math.cos(2 * Math.PI * d / period));
  }

  /** The forecast for the next noon: 0 clear, 1 rain, 2 thunder or a blood moon. */
  public static int forecast(ServerLevel level) {
    long ticks = level.getDefaultClockTime();
    // timeOfDay wraps a negative value into a day, so from tick 20000 the result is 10000 ticks
    // until the next noon.
    int untilNoon = MoonCalendar.timeOfDay(6000 - ticks);
    var moon = Lunar.moon(MoonCalendar.day(ticks + untilNoon));
    if (moon == MoonCalendar.Moon.BLOOD) return 2;
    if (moon == MoonCalendar.Moon.BLUE) return 0;
    WeatherData w = level.getWeatherData();
    if (w.getClearWeatherTime() > untilNoon) return 0;
    // The weather flips when its timer runs out before noon, so the current state is inverted in
    // that case.
    boolean rain = w.isRaining() != w.getRainTime() <= untilNoon;
    boolean thunder = w.isThundering() != w.getThunderTime() <= untilNoon;
    // Thunder counts only while it rains; a blood moon or thunder gives 2.
    return rain ? thunder ? 2 : 1 : 0;
  }

  /** The last forecast received by the client. */
  public static volatile int forecast;

  public record Forecast(byte weather) implements CustomPacketPayload {
    public static final Type<Forecast> TYPE = new Type<>(MiteMod.id("forecast"));
    /**
     * The weather value travels as a single byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Forecast> STREAM_CODEC =
        ByteBufCodecs.BYTE.cast().map(Forecast::new, Forecast::weather);

    @Override
    public Type<? extends CustomPacketPayload> type() {
      return TYPE;
    }
  }
}
