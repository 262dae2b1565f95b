/*
 * Checks that posting ServerStartedEvent applies the selected MiteConfig profile to the config
 * values and to the server's difficulty and difficulty lock, and that intOrDefault reads spec
 * defaults while the spec is marked unloaded. Both tests change global config and restore it in a
 * finally block. The first test then runs the listed game tests.
 */
package dev.mite.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mite.Host;
import dev.mite.player.XpCurve;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import org.junit.jupiter.api.Test;

/** J3: the profile written at server start, and values read before and after loading. */
class MiteConfigTest {

    private static void start(MiteConfig.Profile profile) {
        // PROFILE must be set before the event is posted, because the started listener is what
        // reads it.
        MiteConfig.PROFILE.set(profile);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(Host.server()));
    }

    @Test
    void profileIsAppliedWhenTheServerStarts() {
        MinecraftServer server = Host.server();
        try {
            // Set to true first, so that MODERN resetting it to false can be seen.
            MiteConfig.DEDICATED_BLIGHT.set(true);
            start(MiteConfig.Profile.MODERN);
            assertFalse(MiteConfig.STRICT_MODE.get());
            assertFalse(MiteConfig.LOCK_DIFFICULTY.get());
            assertEquals(XpCurve.DeathPenalty.MCMOD_LEVEL, MiteConfig.DEATH_PENALTY.get());
            assertFalse(MiteConfig.DEDICATED_BLIGHT.get());
            assertFalse(server.getWorldData().isDifficultyLocked(), "the lock follows the profile");
            // Difficulty is set to NORMAL without a lock, then one tick runs. It must stay NORMAL,
            // since MODERN has no lock.
            server.setDifficulty(Difficulty.NORMAL, false);
            Host.tick(1);
            assertEquals(Difficulty.NORMAL, server.getWorldData().getDifficulty(), "no lock on the server tick");

            start(MiteConfig.Profile.SERVER);
            assertTrue(MiteConfig.STRICT_MODE.get() && MiteConfig.LOCK_DIFFICULTY.get() && MiteConfig.STRONGBOX_OP_ACCESS.get());
            assertEquals(XpCurve.DeathPenalty.R196_CODE, MiteConfig.DEATH_PENALTY.get());
            assertTrue(server.getWorldData().isDifficultyLocked());
            assertEquals(Difficulty.HARD, server.getWorldData().getDifficulty());

            // CUSTOM leaves the values as written.
            MiteConfig.DEDICATED_BLIGHT.set(true);
            // CUSTOM keeps the values SERVER left, plus the blight flag set to true just above.
            start(MiteConfig.Profile.CUSTOM);
            assertTrue(MiteConfig.STRONGBOX_OP_ACCESS.get() && MiteConfig.DEDICATED_BLIGHT.get());

            start(MiteConfig.Profile.STRICT_R196);
            assertFalse(MiteConfig.STRONGBOX_OP_ACCESS.get() || MiteConfig.DEDICATED_BLIGHT.get());
            assertTrue(MiteConfig.STRICT_MODE.get() && MiteConfig.LOCK_DIFFICULTY.get());
        } finally {
            // STRICT_R196's values are written back, then CUSTOM is started so that no profile
            // overwrites them for later tests.
            MiteConfig.Profile.STRICT_R196.apply();
            start(MiteConfig.Profile.CUSTOM);
        }
        for (String name : List.of("config_profiles", "respawn_timer_config", "config_keys_documented")) Host.gameTest(name);
    }

    @Test
    void intOrDefaultReadsTheDefaultUntilTheSpecIsLoaded() {
        try {
            MiteConfig.RESPAWN_TIMER_SECONDS.set(30);
            assertEquals(30, MiteConfig.intOrDefault(MiteConfig.RESPAWN_TIMER_SECONDS));
            // While the spec is unloaded, intOrDefault ignores the set value of 30 and returns
            // each key's default: 120 and 0.
            MiteConfig.SPEC.setLoaded(false);
            assertEquals(120, MiteConfig.intOrDefault(MiteConfig.RESPAWN_TIMER_SECONDS));
            assertEquals(0, MiteConfig.intOrDefault(MiteConfig.VILLAGE_LOCK_MIN_DAYS));
        } finally {
            MiteConfig.SPEC.setLoaded(true);
            // Set back to 120, the default read above, so the final check holds.
            MiteConfig.RESPAWN_TIMER_SECONDS.set(120);
        }
        assertEquals(120, MiteConfig.intOrDefault(MiteConfig.RESPAWN_TIMER_SECONDS));
    }
}
