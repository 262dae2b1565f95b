package dev.mite.lunar.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mite.Host;
import dev.mite.lunar.MiteSky;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Vector4f;
import org.junit.jupiter.api.Test;

/** J38/J34: what SkyRendererMixin asks of the client sky: the tinted moon, the moon-dog halo, the forecast reset. */
class LunarSkyTest {
    static { Host.server(); }

    @Test
    void moonTintHaloAndLogout() {
        Minecraft mc = Minecraft.getInstance();
        assertEquals(new Vector4f(1, 1, 1, 0.5f), LunarSky.moonColor(new Vector4f(1, 1, 1, 0.5f))); // no level
        assertFalse(LunarSky.showHalo());
        ClientLevel level = new ClientLevel(Level.OVERWORLD);
        try {
            mc.level = level;
            level.setDayTime(31 * 24000L + 18000); // day 32: blood moon (period 32)
            assertEquals(new Vector4f(0.5f, 0.125f, 0.1f, 0.5f), LunarSky.moonColor(new Vector4f(0.5f, 0.5f, 0.5f, 0.5f)));
            assertFalse(LunarSky.showHalo());
            level.setDayTime(119 * 24000L + 18000); // day 120: moon dog, eight days before the blue moon of day 128
            assertTrue(LunarSky.showHalo());
            assertEquals(new Vector4f(1, 1, 1, 1), LunarSky.moonColor(new Vector4f(1, 1, 1, 1)));
        } finally {
            mc.level = null;
        }
        MiteSky.forecast = 2;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(null));
        assertEquals(0, MiteSky.forecast);
    }
}
