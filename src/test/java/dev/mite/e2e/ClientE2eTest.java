/*
 * Posts client ticks with no player joined and checks that the sweep stays idle while its property
 * is unset or "false". With "true", it switches pauseOnLostFocus off without taking a screenshot
 * or stopping the client. The player, the option and the property are restored afterwards.
 */
package dev.mite.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mite.Host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** J6: the client sweep idles unless -Dhardscrabble.clientE2e=true, and waits for a player (the sweep needs the real client). */
class ClientE2eTest {
    static { Host.server(); }

    @Test
    void tickDoesNothingUnlessEnabledAndWaitsForAPlayer() {
        Minecraft mc = Minecraft.getInstance();
        var player = mc.player;
        mc.player = null; // no world joined
        mc.options.pauseOnLostFocus = true;
        System.clearProperty("hardscrabble.showcase");
        // The first pass leaves the property unset and the second sets it to "false". Neither may
        // touch the option.
        for (String off : new String[] {null, "false"}) {
            if (off != null) System.setProperty("hardscrabble.clientE2e", off);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            assertTrue(mc.options.pauseOnLostFocus);
        }
        int shots = Screenshot.GRABBED.size();
        System.setProperty("hardscrabble.clientE2e", "true");
        try {
            // 400 ticks with no player must grab no screenshot.
            for (int i = 0; i < 400; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            assertFalse(mc.options.pauseOnLostFocus);
            assertEquals(shots, Screenshot.GRABBED.size());
            assertTrue(mc.isRunning());
        } finally {
            System.clearProperty("hardscrabble.clientE2e");
            mc.options.pauseOnLostFocus = true;
            mc.player = player;
        }
    }
}
