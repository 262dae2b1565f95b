package dev.mite.lunar.client;

import dev.mite.MiteMod;
import dev.mite.core.MoonCalendar;
import dev.mite.lunar.Lunar;
import dev.mite.lunar.MiteSky;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

import org.joml.Vector4f;

/** The client side of the sky: a coloured moon tints the moon itself, and a moon dog shows a halo. */
@EventBusSubscriber(modid = "hardscrabble", value = Dist.CLIENT)
public final class LunarSky {
  private LunarSky() {}

  @SubscribeEvent
  static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
   // Resets the forecast so a new connection does not start with the previous world's weather
   // tint.
   MiteSky.forecast = 0;
  }

  /** The halo drawn around the moon on a moon dog night. */
  public static final Identifier HALO = MiteMod.id("moon_halo");
  public static final float HALO_SIZE = 60;

  public static Vector4f moonColor(Vector4f color) {
    var level = Minecraft.getInstance().level;
    // With no client level the moon colour is left unchanged.
    var tint = level == null ? null : MiteSky.moonTint(Lunar.moon(level));
    // Multiplies the colour in place; alpha is kept as it is.
    return tint == null ? color : color.mul(tint.x(), tint.y(), tint.z(), 1);
  }

  public static boolean showHalo() {
    var level = Minecraft.getInstance().level;
    // Only a moon dog night shows the halo; with no level loaded it never shows.
    return level != null && Lunar.moon(level) == MoonCalendar.Moon.MOON_DOG;
  }
}
