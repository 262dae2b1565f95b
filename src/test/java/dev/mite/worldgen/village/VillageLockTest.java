/*
 * Tests the village lock and the gated structure placements against the host's running server. The
 * crafting and world-load tests change shared server state (lock progress, the minimum-days
 * config, the day time), so each saves it first and puts it back in a finally block ending with
 * VillageLock.refresh. Crafting is simulated by posting an ItemCraftedEvent for the host player on
 * the NeoForge bus, and /villages output is read through Host.run.
 */
package dev.mite.worldgen.village;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.config.MiteConfig;
import dev.mite.gametest.MiteGameTests;
import dev.mite.worldgen.structure.MiteStructures;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

/** J37: the village lock (crafting, minimum days, /villages) and the gated structure placement. */
class VillageLockTest {
    /** A structure set's placement as the server loaded it. */
    static MiteStructures.GatedSpread placement(String set) {
        // Casts without a check, so a set whose loaded placement is not a GatedSpread throws
        // ClassCastException here.
        return (MiteStructures.GatedSpread) Host.level().registryAccess().lookupOrThrow(Registries.STRUCTURE_SET)
                .getValue(Identifier.withDefaultNamespace(set)).placement();
    }

    static void craft(ItemStack stack) {
        // The event carries an empty one-slot SimpleContainer as the crafting inventory; the tests
        // vary only the crafted stack.
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(Host.player(), stack, new net.minecraft.world.SimpleContainer(1)));
    }

    @Test
    void unlockedByAnIronPickaxeAfterTheMinimumDays() {
        Host.gameTest("config_village_lock_min_days");
        Host.gameTest("village_lock_config");
        Host.gameTest("village_no_villagers");
        MinecraftServer server = Host.server();
        ServerLevel level = Host.level();
        VillageLock.Progress progress = VillageLock.progress(server);
        // Saved before any change so the finally block can restore the lock flag, first unlock
        // day, day time and config value.
        boolean wasUnlocked = progress.villagesUnlocked;
        long wasDay = progress.firstVillageUnlockDay, time = level.getDayTime();
        int days = MiteConfig.VILLAGE_LOCK_MIN_DAYS.get();
        var gated = placement("villages");
        try {
            progress.villagesUnlocked = false;
            MiteConfig.VILLAGE_LOCK_MIN_DAYS.set(3);
            level.setDayTime(0); // day 1
            VillageLock.refresh(server);
            assertFalse(VillageLock.open());
            // The same chunk (500, 500) and seed are checked again at the end, once the lock has
            // opened.
            assertFalse(gated.applyAdditionalChunkRestrictions(500, 500, 1L), "locked: no village chunk");
            assertTrue(Host.run("villages").contains("Missing: a player must craft"), Host.run("villages"));

            craft(new ItemStack(Items.STONE_PICKAXE));
            craft(new ItemStack(Items.IRON_SWORD));
            assertFalse(progress.villagesUnlocked, "a stone pickaxe or an iron sword unlocks nothing");
            craft(new ItemStack(Items.IRON_PICKAXE));
            assertTrue(progress.villagesUnlocked);
            // The unlock records the current day, 1, but with a minimum of 3 days the gate stays
            // shut until day 3.
            assertEquals(1, progress.firstVillageUnlockDay);
            assertFalse(VillageLock.open(), "crafted on day 1 of 3");
            String out = Host.run("villages");
            assertTrue(out.contains("Done:") && out.contains("day 1 of 3") && out.contains("Villages are locked"), out);

            level.setDayTime(2 * 24_000L); // day 3
            craft(new ItemStack(Items.IRON_PICKAXE)); // a second craft refreshes the gate
            assertEquals(1, progress.firstVillageUnlockDay, "the first craft's day is kept");
            assertTrue(VillageLock.open(), "open on day 3 of 3");
            assertTrue(Host.run("villages").contains("Villages are unlocked"));
            assertTrue(gated.applyAdditionalChunkRestrictions(500, 500, 1L), "unlocked: villages may place");
        } finally {
            progress.villagesUnlocked = wasUnlocked;
            progress.firstVillageUnlockDay = wasDay;
            MiteConfig.VILLAGE_LOCK_MIN_DAYS.set(days);
            level.setDayTime(time);
            VillageLock.refresh(server);
        }
    }

    /** A server's start loads its levels: the overworld's load sets the lock from that world's own progress. */
    @Test
    void theOverworldLoadedSetsTheLock() throws Exception {
        MinecraftServer server = Host.server();
        VillageLock.Progress progress = VillageLock.progress(server);
        boolean wasUnlocked = progress.villagesUnlocked;
        try {
            // Forcing the running server open first shows that the closed result below comes from
            // the new world's own progress.
            progress.villagesUnlocked = true;
            VillageLock.refresh(server);
            assertTrue(VillageLock.open());
            // A one-element array lets the lambda pass its result out, since captured locals must
            // be effectively final.
            boolean[] open = {true};
            Host.onWorld(java.nio.file.Files.createTempDirectory("world"), p -> open[0] = VillageLock.open());
            assertFalse(open[0], "a new world's villages are locked from its start");
        } finally {
            progress.villagesUnlocked = wasUnlocked;
            VillageLock.refresh(server);
        }
    }

    @Test
    void gatedSpreadFarFromSpawn() {
        Host.level(); // the mod started, its config loaded
        var temples = placement("desert_pyramids");
        // With the minimum at 168, chunk 10's centre x is 10 * 16 + 8 = 168, exactly the minimum,
        // so it counts as far; chunk 9's centre, 152, does not.
        MiteGameTests.withConfig(MiteConfig.TEMPLE_MIN_DISTANCE, 168, () -> {
            assertTrue(MiteStructures.farFromSpawn(10, 0), "centre x=168");
            assertFalse(MiteStructures.farFromSpawn(9, 0));
            assertTrue(temples.applyAdditionalChunkRestrictions(10, 0, 1L));
            assertFalse(temples.applyAdditionalChunkRestrictions(0, 0, 1L), "near spawn");
            return null;
        });
        // Outside withConfig the default applies: chunk 100's centre 1608 is too close, chunk
        // -130's centre -2072 is far enough.
        assertFalse(MiteStructures.farFromSpawn(100, 0), "default 2000 blocks");
        assertTrue(MiteStructures.farFromSpawn(-130, 0));
        // The codec keeps the lock flag and refuses spacing not above separation.
        var ops = com.mojang.serialization.JsonOps.INSTANCE;
        // Round-trips the desert pyramid placement through JSON: the flag stays false, turns true
        // once village_lock is set, and a spacing of 4, not above the separation of 16, fails to
        // parse.
        var json = MiteStructures.GatedSpread.CODEC.codec().encodeStart(ops, temples).getOrThrow();
        assertFalse(MiteStructures.GatedSpread.CODEC.codec().parse(ops, json).getOrThrow().villageLock());
        json.getAsJsonObject().addProperty("village_lock", true);
        assertTrue(MiteStructures.GatedSpread.CODEC.codec().parse(ops, json).getOrThrow().villageLock());
        json.getAsJsonObject().addProperty("spacing", 4);
        assertTrue(MiteStructures.GatedSpread.CODEC.codec().parse(ops, json).error().isPresent(), "spacing <= separation");
    }
}
