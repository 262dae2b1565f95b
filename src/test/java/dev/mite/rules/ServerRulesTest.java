/*
 * Covers the mod's server rules: hints, gem sacrifice, the difficulty lock, strict mode, elytra
 * rockets and the respawn timer. One test runs the mod's registered game tests by name. The others
 * drive the same rules directly through the command dispatcher, the NeoForge event bus, block
 * breaking and server ticks. Temporary config values are set through MiteGameTests.withConfig,
 * which applies a value around a lambda and returns that lambda's result.
 */
package dev.mite.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mite.Host;
import dev.mite.config.MiteConfig;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.player.ProgressionService;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** J13: hints, gem sacrifice, difficulty lock, strict mode, elytra rockets, respawn timer. */
class ServerRulesTest {

    @Test
    void modsOwnRuleGameTests() {
        // Each name is a game test registered by the mod, run on the host server by Host.gameTest.
        for (String name : List.of("elytra_firework_boost", "gem_sacrifice_diamond", "gem_sacrifice_emerald_daily_cap", "config_emerald_sacrifices_per_day", "strict_mode_refuses_cheats",
                "strict_mode_allowed_ops", "strict_mode_refuses_spectator", "strict_mode_login_and_hardcore",
                "strict_mode_game_rules", "difficulty_lock_config", "config_dev_profile",
                "respawn_timer_relog", "death_saves_game", "vanilla_client_refused",
                "respawn_timer", "difficulty_lock_execute")) {
            Host.gameTest(name);
        }
    }

    @Test
    void difficultyLockAndStrictModeThroughCommands() {
        MinecraftServer server = Host.server();
        ServerPlayer p = Host.player();
        // An operator player: /difficulty is refused by the lock, /gamemode and /give by strict mode.
        assertEquals("Difficulty is locked to Hard.\nStrict mode: this command is not allowed.\n"
                + "Strict mode: this command is not allowed.\n",
                Host.run("difficulty peaceful", "gamemode creative", "give @s minecraft:diamond").replace("\r", ""));
        // These state checks show the refused commands really had no effect: the difficulty is
        // still HARD, the player is still in survival and no diamond was given.
        assertEquals(Difficulty.HARD, server.getWorldData().getDifficulty());
        assertEquals(GameType.SURVIVAL, p.gameMode.getGameModeForPlayer());
        assertEquals(0, p.getInventory().countItem(Items.DIAMOND));
        // The console is not strict, but the lock holds there too, also inside /execute.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "execute run difficulty easy");
        assertEquals(Difficulty.HARD, server.getWorldData().getDifficulty());
        // A drift is put back on the next server tick.
        server.setDifficulty(Difficulty.NORMAL, true);
        Host.tick(1);
        assertEquals(Difficulty.HARD, server.getWorldData().getDifficulty());
        // A player listed by name is exempt: the operator command goes through.
        MiteGameTests.withConfig(MiteConfig.ALLOWED_OPS, List.of(p.getGameProfile().name()),
                () -> Host.run("give @s minecraft:diamond"));
        assertEquals(1, p.getInventory().countItem(Items.DIAMOND));
        // The inventory is cleared so the diamond does not carry into other tests.
        p.getInventory().clearContent();
        // A plain player command is never a cheat.
        assertTrue(Host.run("commands").startsWith("/stats"));
    }

    @Test
    void onlyGemsAreSacrificed() {
        ServerPlayer p = MetabolismTests.player(Host.area());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK, 3));
        // A stick is not a gem: the right-click is not cancelled, XP stays at 0 and all 3 sticks
        // remain.
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)).isCanceled());
        assertEquals(0, ProgressionService.xp(p));
        assertEquals(3, p.getMainHandItem().getCount());
    }

    @Test
    void elytraRocketsRefusedOnlyInFlightWhenTheBoostIsOff() {
        ServerPlayer p = MetabolismTests.player(Host.area());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FIREWORK_ROCKET, 2));
        // With the boost off, a rocket used while standing on the ground must still go through.
        PlayerInteractEvent.RightClickItem ground = MiteGameTests.withConfig(MiteConfig.ELYTRA_FIREWORK_BOOST, false,
                () -> NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)));
        assertFalse(ground.isCanceled(), "rocket from the ground");
        // This sets the player to elytra flight, so the next right-click counts as a rocket used
        // in flight.
        p.startFallFlying();
        PlayerInteractEvent.RightClickItem flying = MiteGameTests.withConfig(MiteConfig.ELYTRA_FIREWORK_BOOST, false,
                () -> NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)));
        assertTrue(flying.isCanceled());
        // The refusal is reported as FAIL, not just a cancelled event.
        assertEquals(InteractionResult.FAIL, flying.getCancellationResult());
        // Outside withConfig the default setting applies, and the same in-flight rocket is
        // allowed.
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)).isCanceled(),
                "boost allowed by default");
    }

    @Test
    void hintsShowOnce() {
        var h = Host.area();
        ServerPlayer p = MetabolismTests.player(h);
        BlockPos pos = new BlockPos(3, 1, 3);
        int before = p.receivedMessages().size();
        // Gravel, gravel, then dirt are broken at the same spot. Only the first gravel break may
        // send a hint: the second repeats the key and dirt sends none, so exactly one new message
        // is expected.
        for (var block : List.of(Blocks.GRAVEL, Blocks.GRAVEL, Blocks.DIRT)) {
            h.setBlock(pos, block);
            p.gameMode.destroyBlock(h.absolutePos(pos));
        }
        assertEquals(before + 1, p.receivedMessages().size(), "one gravel hint");
        assertEquals("Hint: gravel sometimes gives flint shards, the first tool material.",
                Host.LOADER.text(p.receivedMessages().get(before)));
        // The Hints.SEEN attachment records each hint key already shown to the player.
        assertTrue(p.getData(Hints.SEEN).contains("gravel"));
        assertFalse(Hints.show(p, "gravel"));
        // A new key returns true on its first show and false on its second. The left-to-right
        // evaluation of && makes the calls happen in that order.
        assertTrue(Hints.show(p, "night") && !Hints.show(p, "night"));
    }

    @Test
    void deadPlayerRespawnsAfterTheConfiguredSeconds() {
        MinecraftServer server = Host.server();
        ServerLevel overworld = server.overworld();
        ServerPlayer p = MiteGameTests.levelPlayer(Host.area());
        // The timer is set to 2 seconds only for the duration of this block.
        MiteGameTests.withConfig(MiteConfig.RESPAWN_TIMER_SECONDS, 2, () -> {
            p.setHealth(0.0F);
            // At 20 ticks per second, 2 s is 40 ticks. The death is only logged on the first of
            // these ticks, so one tick still remains after 40.
            Host.tick(40); // the death is logged on the first tick
            // It is still the same player object, so no respawn has happened yet.
            assertSame(p, server.getPlayerList().getPlayer(p.getUUID()), "respawned before 2 s");
            // The 40 passed here matches the 2-second timer at 20 ticks per second; with the death
            // logged one tick late, 1 tick is left.
            assertEquals(1L, RespawnTimer.ticksLeft(p, overworld.getGameTime(), 40));
            // This last tick brings the timer to zero, and the player respawns.
            Host.tick(1);
            return null;
        });
        ServerPlayer now = server.getPlayerList().getPlayer(p.getUUID());
        // A respawn replaces the ServerPlayer object, so the player list now holds a different
        // instance.
        assertNotSame(p, now);
        // The respawned player is alive and no longer carries the death-time attachment.
        assertTrue(now.isAlive() && !now.hasData(RespawnTimer.DEATH_TIME));
        // The respawned player is removed from the player list so it does not linger into other
        // tests.
        server.getPlayerList().remove(now);
    }
}
