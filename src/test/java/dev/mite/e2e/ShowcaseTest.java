package dev.mite.e2e;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mite.Host;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** J6: the screenshot tour idles without its property and waits for a world with it (the tour itself needs the real client). */
class ShowcaseTest {
    static { Host.server(); }

    @Test
    void tickDoesNothingWithoutThePropertyAndWaitsForAWorld() {
        Minecraft mc = Minecraft.getInstance();
        var player = mc.player;
        mc.player = null; // no world joined
        mc.options.pauseOnLostFocus = true;
        // Cleared so only the showcase property decides.
        System.clearProperty("hardscrabble.clientE2e");
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertTrue(mc.options.pauseOnLostFocus);
        // With the property set to none, a tick still turns pause-on-lost-focus off and keeps the
        // client running.
        System.setProperty("hardscrabble.showcase", "none");
        try {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            assertFalse(mc.options.pauseOnLostFocus);
            assertTrue(mc.isRunning());
        } finally {
            System.clearProperty("hardscrabble.showcase");
            mc.options.pauseOnLostFocus = true;
            mc.player = player;
        }
        // Scenes show or hide the HUD only when it is not already so.
        Showcase.hud(false);
        Showcase.hud(false);
        assertTrue(mc.gui.hud.isHidden());
        Showcase.hud(true);
        Showcase.hud(true);
        assertFalse(mc.gui.hud.isHidden());
    }
}
