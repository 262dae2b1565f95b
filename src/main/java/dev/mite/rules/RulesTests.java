/*
 * Registers game tests through MiteGameTests.add, each with a name and a tick budget, that drive
 * the rule code through real server objects: players, commands, config values, the tooltip event
 * bus and a network listener. Most tests build a player or world state, call one rule entry point
 * or run a command as play would, then assert on the visible outcome and call succeed.
 * Config-dependent cases wrap the call in MiteGameTests.withConfig and check afterwards that the
 * default behaviour is back. Tests that need time to pass schedule their checks with
 * runAfterDelay, and relog rebuilds a player from saved data. Nothing is registered until register
 * is called.
 */
package dev.mite.rules;

import com.mojang.authlib.GameProfile;

import dev.mite.MiteMod;
import dev.mite.config.MiteClientConfig;
import dev.mite.config.MiteConfig;
import dev.mite.core.Metabolism;
import dev.mite.core.MoonCalendar;
import dev.mite.core.Quality;
import dev.mite.crafting.CraftQuality;
import dev.mite.crafting.TimedCrafting;
import dev.mite.gametest.AuditTests;
import dev.mite.gametest.MiteGameTests;
import dev.mite.lunar.LunarTests;
import dev.mite.metabolism.MetabolismService;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.player.ProgressionService;
import dev.mite.player.XpCurve;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundDisconnectPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.commands.GameModeCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Game tests for the rules, the /mitedev helpers and the in-game data they read. */
public final class RulesTests {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private RulesTests() {}

    /**
     * Simulates a log-out and log-in for the same profile: drops the old entity, builds a new
     * ServerPlayer, loads whatever data the player list has saved for that name and id, and places
     * it through the normal join path. The returned entity is a different object from old.
     */
    private static ServerPlayer relog(GameTestHelper h, ServerPlayer old) {
        MinecraftServer server = h.getLevel().getServer();
        // The old entity leaves the player list before the new one is placed, so placeNewPlayer
        // below adds the rebuilt entity in its place.
        server.getPlayerList().remove(old);
        CommonListenerCookie cookie =
                CommonListenerCookie.createInitial(old.getGameProfile(), false);
        ServerPlayer p = new ServerPlayer(
                server, h.getLevel(), cookie.gameProfile(), cookie.clientInformation());
        // If nothing was saved, the Optional is empty and the new player keeps its freshly
        // constructed state.
        server.getPlayerList()
                .loadPlayerData(p.nameAndId())
                .map(tag -> TagValueInput.create(ProblemReporter.DISCARDING, server.registryAccess(), tag))
                .ifPresent(p::load);
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // The channel is not kept. Constructing it installs the connection as its handler, so the
        // connection has an active channel and the packets placeNewPlayer sends land in the
        // embedded channel instead of a socket.
        new EmbeddedChannel(connection);
        server.getPlayerList().placeNewPlayer(connection, p, cookie);
        return p;
    }

    /**
     * Adds every test below to MiteGameTests. Each lambda receives a GameTestHelper and must end
     * in succeed or an assertion failure within its tick budget.
     */
    public static void register() {
        // --- The config itself ---

        MiteGameTests.add("config_emerald_sacrifices_per_day", 20, h -> {
            // Two players keep the counts apart: capped uses up a cap of 1, while free still has
            // the whole default cap for the loop below.
            ServerPlayer capped = MetabolismTests.player(h);
            ServerPlayer free = MetabolismTests.player(h);
            boolean first = MiteGameTests.withConfig(
                    MiteConfig.EMERALD_SACRIFICES_PER_DAY, 1,
                    () -> ItemRules.takeEmeraldSacrifice(capped));
            boolean second = MiteGameTests.withConfig(
                    MiteConfig.EMERALD_SACRIFICES_PER_DAY, 1,
                    () -> ItemRules.takeEmeraldSacrifice(capped));
            h.assertTrue(first && !second,
                    "cap of 1: first " + first + ", second " + second);
            // The loop stops at 10, so a cap that never refuses cannot spin forever. Three
            // successful takes means the default cap is 3.
            int taken = 0;
            while (taken < 10 && ItemRules.takeEmeraldSacrifice(free)) taken++;
            h.assertValueEqual(taken, 3, "sacrifices allowed by the default cap");
            h.succeed();
        });

        MiteGameTests.add("config_dev_profile", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            // The lambda is true if any of the three disagrees with dev mode, so false means
            // devProfile() is on and both strict() forms are off.
            boolean strict = MiteGameTests.withConfig(MiteConfig.DEV_PROFILE, true, () ->
                    !Rules.devProfile() || Rules.strict() || Rules.strict(p));
            h.assertFalse(strict, "strict mode with dev_profile=true");
            // This runs after withConfig has returned and expects the default back: no dev profile
            // and strict mode on for the server and the player.
            h.assertTrue(!Rules.devProfile() && Rules.strict() && Rules.strict(p),
                    "strict mode lifted with dev_profile=false");
            h.succeed();
        });

        MiteGameTests.add("respawn_timer_relog", 80, h -> {
            MinecraftServer server = h.getLevel().getServer();
            ServerPlayer p = MiteGameTests.levelPlayer(h);
            // Health 0 leaves the player dead or dying. The tick with a delay of 100 is what
            // records the time of death.
            p.setHealth(0.0F);
            RespawnTimer.tick(server, 100); // logs the death
            h.runAfterDelay(10L, () -> {
                // Relog: a fresh entity, already dead — the timer must not be reset.
                ServerPlayer back = relog(h, p);
                h.assertTrue(back != p && back.isDeadOrDying(), "dead after the relog");
                RespawnTimer.tick(server, 100);
                // About 10 ticks have passed since the death was logged, so with a 100-tick delay
                // roughly 90 remain. The 85–91 window allows a few ticks of scheduling slack. A
                // reset timer would show close to 100 and fail.
                long left = RespawnTimer.ticksLeft(back, server.overworld().getGameTime(), 100);
                h.assertTrue(left >= 85L && left <= 91L, "ticks left after the relog: " + left);
                h.succeed();
            });
        });

        // --- Gem sacrifices ---

        MiteGameTests.add("gem_sacrifice_diamond", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            // Two diamonds, so a count of 1 afterwards proves exactly one was consumed by the
            // single use.
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND, 2));
            p.gameMode.useItem(p, h.getLevel(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
            // 500 XP from one use is the expected reward for a single diamond.
            h.assertValueEqual(ProgressionService.xp(p), 500, "XP");
            h.assertValueEqual(p.getMainHandItem().getCount(), 1, "diamonds left");
            h.succeed();
        });

        MiteGameTests.add("gem_sacrifice_emerald_daily_cap", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.EMERALD, 5));
            Runnable use = () -> p.gameMode.useItem(
                    p, h.getLevel(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
            // The current lunar day comes from the overworld clock. The next block runs on that
            // day and the later call on day + 1, so the daily cap is expected to reset between
            // them.
            long day = MoonCalendar.day(h.getLevel().getServer().overworld().getDefaultClockTime());
            LunarTests.onDay(h, day, () -> {
                // Worked case: four uses on one day, the default cap of 3 accepts three, 3 × 250 =
                // 750 XP, and 5 − 3 = 2 emeralds remain. The fourth use must leave both unchanged.
                for (int i = 0; i < 4; i++) use.run();
                h.assertValueEqual(
                        ProgressionService.xp(p), 750, "XP after 4 emeralds on one day");
                h.assertValueEqual(p.getMainHandItem().getCount(), 2, "emeralds left");
            });
            // One more use on the next day: 750 + 250 = 1000 XP and 2 − 1 = 1 emerald left.
            LunarTests.onDay(h, day + 1L, use);
            h.assertValueEqual(
                    ProgressionService.xp(p), 1000, "XP the next day");
            h.assertValueEqual(p.getMainHandItem().getCount(), 1, "emeralds left the next day");
            h.succeed();
        });

        // --- Strict mode ---

        MiteGameTests.add("strict_mode_refuses_cheats", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            MinecraftServer server = h.getLevel().getServer();
            p.setGameMode(GameType.SURVIVAL);
            // GAMEMASTER permission means vanilla would accept both commands, so an unchanged mode
            // and an empty inventory show that strict mode, not a lack of permission, stopped
            // them.
            var op = p.createCommandSourceStack()
                    .withPermission(LevelBasedPermissionSet.GAMEMASTER);
            server.getCommands().performPrefixedCommand(op, "gamemode creative");
            server.getCommands().performPrefixedCommand(op, "give @s minecraft:diamond");
            h.assertValueEqual(p.gameMode.getGameModeForPlayer(), GameType.SURVIVAL, "game mode");
            h.assertValueEqual(p.getInventory().countItem(Items.DIAMOND), 0, "given diamonds");
            // /stats is parsed, not run, and must not be classed as a cheat.
            h.assertFalse(
                    Rules.isCheat(server.getCommands().getDispatcher().parse("stats", op)), "/stats is a cheat");
            // setGameMode returns false when the change is refused, so this also covers switches
            // that bypass commands.
            h.assertFalse(p.setGameMode(GameType.CREATIVE), "direct switch to Creative");
            h.succeed();
        });

        // --- /mitedev helpers ---

        MiteGameTests.add("mitedev_nourish", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            // The command tree root must hold a mitedev child, or the nourish helper below would
            // be unreachable in play.
            h.assertTrue(h.getLevel().getServer().getCommands()
                            .getDispatcher().getRoot().getChild("mitedev") != null,
                    "/mitedev registered");
            Metabolism m = MetabolismService.get(p);
            // All four values start at zero, so each assertion proves that nourish filled that
            // value.
            m.phyto = 0;
            m.protein = 0;
            m.nutrition = 0;
            m.satiety = 0;
            MiteCommands.nourish(p);
            int cap = MetabolismService.cap(p);
            // Satiety and nutrition must reach the player's current cap, while protein and phyto
            // must reach the fixed 160000 below.
            h.assertTrue(m.satiety == cap && m.nutrition == cap,
                    "food filled: " + m.satiety + "/" + m.nutrition);
            h.assertTrue(m.protein == 160000 && m.phyto == 160000, "nutrients filled");
            h.succeed();
        });

        MiteGameTests.add("mitedev_dungeon", 20, h -> {
            BlockPos near = h.absolutePos(new BlockPos(1, 1, 1));
            BlockPos far = h.absolutePos(new BlockPos(4, 1, 4));
            // Flag 2 sends the change to clients without neighbour updates.
            h.getLevel().setBlock(far, Blocks.SPAWNER.defaultBlockState(), 2);
            // With only the far spawner placed, it must be found from near. The third argument is
            // passed as 1 in both queries.
            h.assertValueEqual(MiteCommands.nearestSpawner(h.getLevel(), near, 1), far, "only spawner");
            h.getLevel().setBlock(near, Blocks.SPAWNER.defaultBlockState(), 2);
            // From (1,2,1), the near spawner at (1,1,1) is 1 block away (squared distance 1),
            // while the far one at (4,1,4) has squared distance 9 + 1 + 9 = 19. The nearer one
            // must win.
            h.assertValueEqual(MiteCommands.nearestSpawner(h.getLevel(), near.above(), 1), near, "nearest spawner");
            h.succeed();
        });

        // --- Respawn timer ---

        MiteGameTests.add("respawn_timer", 60, h -> {
            ServerPlayer p = MiteGameTests.levelPlayer(h);
            MinecraftServer server = h.getLevel().getServer();
            java.util.UUID id = p.getUUID();
            p.setHealth(0.0F);
            // The delay is 20 ticks. This first tick only records the death.
            RespawnTimer.tick(server, 20); // logs the death at this tick
            // Right after the death, the list still holds the same entity: no respawn has happened
            // before the delay.
            h.assertTrue(server.getPlayerList().getPlayer(id) == p, "respawned before the delay");
            // Waiting 21 ticks puts the check past the 20-tick delay, so this tick must force the
            // respawn.
            h.runAfterDelay(21L, () -> {
                RespawnTimer.tick(server, 20); // the delay has elapsed: forced respawn
                ServerPlayer now = server.getPlayerList().getPlayer(id);
                // A respawn replaces the entity under the same UUID, so the new object must differ
                // from p and be alive.
                h.assertTrue(now != null && now != p && now.isAlive(), "respawned after the delay");
                h.succeed();
            });
        });

        // --- Difficulty lock ---

        MiteGameTests.add("difficulty_lock_execute", 20, h -> {
            MinecraftServer server = h.getLevel().getServer();
            // The server's own source goes through /execute, a path the lock must also catch.
            // Difficulty is expected to stay on Hard.
            server.getCommands().performPrefixedCommand(
                    server.createCommandSourceStack(), "execute run difficulty peaceful");
            h.assertValueEqual(server.getWorldData().getDifficulty(), Difficulty.HARD, "difficulty after /execute");
            // The lock fires on the server tick: force a drift, the tick must undo it.
            server.setDifficulty(Difficulty.NORMAL, true);
            // Two ticks give the server tick at least one run to put Hard back.
            h.runAfterDelay(2L, () -> {
                h.assertValueEqual(server.getWorldData().getDifficulty(), Difficulty.HARD, "difficulty after a tick");
                h.succeed();
            });
        });

        MiteGameTests.add("difficulty_lock_config", 20, h -> {
            MinecraftServer server = h.getLevel().getServer();
            // Under lock_difficulty=false, applyLock is expected to leave the world unlocked. The
            // result is captured inside, before the config returns to its default.
            boolean unlocked = MiteGameTests.withConfig(MiteConfig.LOCK_DIFFICULTY, false, () -> {
                Rules.applyLock(server);
                return !server.getWorldData().isDifficultyLocked();
            });
            // This must come before the assertions: a failed assertion throws and would otherwise
            // leave the shared world unlocked for later tests.
            Rules.applyLock(server); // restore, whatever the assertions say
            h.assertTrue(unlocked, "still locked with lock_difficulty=false");
            h.assertTrue(
                    server.getWorldData().isDifficultyLocked()
                            && server.getWorldData().getDifficulty() == Difficulty.HARD,
                    "locked on Hard again");
            h.succeed();
        });

        // --- Elytra rockets ---

        MiteGameTests.add("elytra_firework_boost", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            // Two rockets, so each use can be checked by the count dropping by one.
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FIREWORK_ROCKET, 2));
            // The player must be in elytra flight for a rocket use to count as a boost.
            p.startFallFlying();
            // With boosts disabled, the use is expected to be refused and both rockets to stay in
            // hand.
            MiteGameTests.withConfig(MiteConfig.ELYTRA_FIREWORK_BOOST, false, () ->
                    p.gameMode.useItem(p, h.getLevel(), p.getMainHandItem(), InteractionHand.MAIN_HAND));
            h.assertValueEqual(p.getMainHandItem().getCount(), 2, "rockets after a refused boost");
            // Vanilla boosts a flying player: the rocket is used up and a projectile spawned.
            p.gameMode.useItem(p, h.getLevel(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
            h.assertValueEqual(p.getMainHandItem().getCount(), 1, "rockets after a boost");
            // Any rocket entities spawned by the boost are discarded so they do not linger in the
            // shared level.
            h.getLevel()
                    .getEntities(EntityTypes.FIREWORK_ROCKET, e -> true)
                    .forEach(e -> e.discard());
            h.succeed();
        });

        // --- Strict mode: operator exemption, spectate, log-in, hardcore, game rules ---

        MiteGameTests.add("strict_mode_allowed_ops", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            var op = p.createCommandSourceStack()
                    .withPermission(LevelBasedPermissionSet.GAMEMASTER);
            // ALLOWED_OPS holds UUIDs as strings. Listing this player exempts them from strict
            // mode only while the config is set.
            boolean exempt = MiteGameTests.withConfig(
                    MiteConfig.ALLOWED_OPS, List.of(p.getUUID().toString()), () -> {
                        h.getLevel()
                                .getServer()
                                .getCommands()
                                .performPrefixedCommand(op, "give @s minecraft:diamond");
                        // Captured inside withConfig, after the give has run while the player was
                        // exempt.
                        return !Rules.strict(p);
                    });
            // Exempt inside the config block, and strict again once withConfig has returned.
            h.assertTrue(exempt && Rules.strict(p), "exemption follows allowed_ops");
            // One diamond shows the give went through during the exemption.
            h.assertValueEqual(p.getInventory().countItem(Items.DIAMOND), 1, "given diamonds");
            h.succeed();
        });

        MiteGameTests.add("tool_too_weak_message", 20, h -> {
            ServerPlayer p = MiteGameTests.levelPlayer(h);
            p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            // An empty hand is expected to give a log destroy speed of exactly 0.
            float speed = p.getDestroySpeed(Blocks.OAK_LOG.defaultBlockState(), h.absolutePos(BlockPos.ZERO));
            // refuse is expected to return false here, which the test reads as the refusal message
            // being held back rather than sent again.
            boolean throttled = !TimedCrafting.refuse(p, "hardscrabble.harvest.tool_too_weak");
            // The earlier calls must already have recorded the log hint, and a second Hints.show
            // for it must return false.
            boolean hinted = p.getData(Hints.SEEN).contains("log");
            boolean again = Hints.show(p, "log");
            h.assertValueEqual(speed, 0.0F, "bare-hand log speed");
            h.assertTrue(throttled, "refusal message not sent");
            h.assertTrue(hinted && !again, "log hint shown exactly once");
            h.succeed();
        });

        MiteGameTests.add("state_rules_and_moon", 20, h -> {
            List<String> keys = MiteCommands.stateLines(MetabolismTests.player(h)).stream()
                    .map(c -> c.getContents() instanceof TranslatableContents t ? t.getKey() : "")
                    .toList();
            h.assertTrue(keys.contains("hardscrabble.command.state.rules")
                            && keys.contains("hardscrabble.command.state.moon"),
                    "state lines " + keys);
            // The moon line also works for a player in the Nether.
            ServerLevel nether = h.getLevel().getServer().getLevel(Level.NETHER);
            // A player built in the Nether level and never added to the player list, used only as
            // the argument to stateLines.
            ServerPlayer away = new ServerPlayer(h.getLevel().getServer(), nether,
                    new com.mojang.authlib.GameProfile(
                            java.util.UUID.randomUUID(), "test-mock-player"),
                    net.minecraft.server.level.ClientInformation.createDefault());
            // On day 32, the moon line's first argument must be the day and its second a component
            // whose key names the blood moon, even when read from the Nether.
            LunarTests.onDay(h, 32L, () -> {
                Object[] moon = MiteCommands.stateLines(away).stream()
                        .map(c -> (TranslatableContents) c.getContents())
                        .filter(t -> t.getKey().equals("hardscrabble.command.state.moon"))
                        .findFirst().orElseThrow()
                        .getArgs();
                h.assertValueEqual(moon[0], 32L, "day read from the Nether");
                h.assertValueEqual(
                        ((TranslatableContents) ((net.minecraft.network.chat.Component) moon[1])
                                .getContents()).getKey(),
                        "moon.hardscrabble.blood", "moon read from the Nether");
            });
            h.succeed();
        });

        MiteGameTests.add("strict_mode_refuses_spectator", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            p.setGameMode(GameType.SURVIVAL);
            GameModeCommand.setGameMode(p, GameType.SPECTATOR); // F3+N goes through here
            h.assertValueEqual(
                    p.gameMode.getGameModeForPlayer(), GameType.SURVIVAL,
                    "game mode after F3+N");
            // With strict mode off, setGameMode must accept Spectator and return true. The switch
            // back restores Survival for the check that follows.
            boolean spectator = MiteGameTests.withConfig(MiteConfig.STRICT_MODE, false, () -> {
                boolean b = p.setGameMode(GameType.SPECTATOR);
                p.setGameMode(GameType.SURVIVAL);
                return b;
            });
            h.assertTrue(spectator, "Spectator refused with strict_mode=false");
            // Strict mode is back on after withConfig, so Spectator must be refused.
            h.assertFalse(p.setGameMode(GameType.SPECTATOR), "Spectator allowed in strict mode");
            h.succeed();
        });

        MiteGameTests.add("strict_mode_login_and_hardcore", 20, h -> {
            ServerPlayer p = MiteGameTests.levelPlayer(h);
            // changeGameModeForPlayer sets Creative directly on the game mode, skipping
            // ServerPlayer.setGameMode, which stands in for a player who logs in already in
            // Creative.
            p.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
            // The login handler is called directly with a hand-built event rather than through the
            // event bus.
            Rules.onLogin(new PlayerEvent.PlayerLoggedInEvent(p));
            GameType mode = p.gameMode.getGameModeForPlayer();
            h.assertValueEqual(mode, GameType.SURVIVAL, "game mode after a Creative login");
            // Spectator is allowed, exactly like vanilla death-spectatorizes hardcore players.
            h.assertFalse(Rules.refusedMode(p, GameType.SPECTATOR, true), "hardcore death spectator refused");
            // The third argument is the hardcore flag. Outside hardcore, Spectator is expected to
            // be refused, and Creative is expected to be refused even in hardcore.
            h.assertTrue(Rules.refusedMode(p, GameType.SPECTATOR, false), "Spectator allowed outside hardcore");
            h.assertTrue(Rules.refusedMode(p, GameType.CREATIVE, true), "Creative allowed in hardcore");
            h.succeed();
        });

        MiteGameTests.add("strict_mode_game_rules", 20, h -> {
            MinecraftServer server = h.getLevel().getServer();
            // Both rules are turned on first, so the assertions prove that applyStrictRules turned
            // them off, not that they were already off.
            server.getGameRules().set(GameRules.KEEP_INVENTORY, true, server);
            server.getGameRules().set(GameRules.LOCATOR_BAR, true, server);
            Rules.applyStrictRules(server);
            h.assertFalse(
                    server.getGameRules().get(GameRules.KEEP_INVENTORY),
                    "keepInventory in strict mode");
            h.assertFalse(
                    server.getGameRules().get(GameRules.LOCATOR_BAR),
                    "locator bar in strict mode");
            h.succeed();
        });

        // --- Config profiles ---

        MiteGameTests.add("config_profiles", 20, h -> {
            // Profiles are applied one after another, and each result is captured in a boolean
            // before the next profile overwrites the values.
            MiteConfig.Profile.MODERN.apply();
            boolean modern = !MiteConfig.STRICT_MODE.get()
                    && !MiteConfig.LOCK_DIFFICULTY.get()
                    && MiteConfig.DEATH_PENALTY.get() == XpCurve.DeathPenalty.MCMOD_LEVEL;
            MiteConfig.Profile.SERVER.apply();
            boolean server = MiteConfig.STRICT_MODE.get()
                    && MiteConfig.STRONGBOX_OP_ACCESS.get()
                    && !MiteConfig.DEDICATED_BLIGHT.get();
            // The defaults are restored before any assertion can throw, so a failure cannot leave
            // the Modern or Server values in place.
            MiteConfig.Profile.STRICT_R196.apply(); // back to the defaults
            h.assertTrue(modern, "Modern profile");
            h.assertTrue(server, "Server profile");
            h.assertTrue(
                    MiteConfig.STRICT_MODE.get()
                            && MiteConfig.LOCK_DIFFICULTY.get()
                            && !MiteConfig.STRONGBOX_OP_ACCESS.get()
                            && MiteConfig.DEATH_PENALTY.get() == XpCurve.DeathPenalty.R196_CODE,
                    "Strict R196 profile = defaults");
            h.succeed();
        });

        MiteGameTests.add("respawn_timer_config", 20, h -> {
            // 30 seconds at 20 ticks per second gives 600 ticks.
            int delay = MiteGameTests.withConfig(
                    MiteConfig.RESPAWN_TIMER_SECONDS, 30, RespawnTimer::delayTicks);
            h.assertValueEqual(delay, 600, "delay at 30 s");
            // Outside withConfig, the default of 120 seconds gives 120 × 20 = 2400 ticks.
            h.assertValueEqual(RespawnTimer.delayTicks(), 2400, "delay at 120 s");
            h.succeed();
        });

        // --- Stats file ---

        MiteGameTests.add("stats_written_to_file", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            // The XP set here matches the 750 passed to writeStats, so the file and the player
            // agree.
            ProgressionService.setXp(p, 750);
            java.nio.file.Path file = MiteCommands.writeStats(
                    p, 10, 750, 300);
            try {
                // A null path becomes empty text, so the test ends in an assertion message that
                // shows the text instead of a NullPointerException.
                String text = file == null ? "" : java.nio.file.Files.readString(file);
                h.assertTrue(
                        text.contains("Level: 10 (750 XP, 300 to the next level)")
                                && text.contains("Max health: 10"),
                        "stats file: " + text);
            } catch (java.io.IOException e) {
                // A read failure is turned into a game-test assertion failure that carries the
                // exception text.
                throw h.assertionException(net.minecraft.network.chat.Component.literal(e.toString()));
            }
            h.succeed();
        });

        // --- Death saves the player ---

        MiteGameTests.add("death_saves_game", 40, h -> {
            ServerPlayer p = MiteGameTests.levelPlayer(h);
            MinecraftServer server = h.getLevel().getServer();
            // The player's save is expected at <uuid>.dat in the world's player data folder.
            java.nio.file.Path saved = server.getWorldPath(LevelResource.PLAYER_DATA_DIR)
                    .resolve(p.getUUID() + ".dat");
            // The file must be absent before the death, so its later presence proves the death
            // wrote it.
            h.assertFalse(java.nio.file.Files.exists(saved), "player saved before dying");
            p.setHealth(0.0F);
            // Health is set to 0 before die is called with a generic kill, matching the state of a
            // real death.
            p.die(p.damageSources().genericKill());
            // The check waits two ticks so any write scheduled after the death has time to run.
            h.runAfterDelay(2L, () -> {
                boolean exists = java.nio.file.Files.exists(saved);
                h.assertTrue(exists, "game not saved at death");
                h.succeed();
            });
        });

        // --- Vanilla clients ---

        MiteGameTests.add("vanilla_client_refused", 20, h -> {
            Connection connection = new Connection(PacketFlow.SERVERBOUND);
            // The embedded channel collects every packet the server sends on this connection, so
            // they can be read back below.
            EmbeddedChannel channel = new EmbeddedChannel(connection);
            // A configuration listener for a fresh profile whose connection has negotiated no mod
            // channels, as a vanilla client would present.
            ServerConfigurationPacketListenerImpl listener = new ServerConfigurationPacketListenerImpl(
                    h.getLevel().getServer(),
                    connection,
                    CommonListenerCookie.createInitial(new GameProfile(java.util.UUID.randomUUID(), "vanilla"), false));
            // NeoForge's network setup must reject this connection and return false.
            h.assertFalse(NetworkRegistry.initializeOtherConnection(listener), "vanilla client accepted");
            boolean disconnected = false;
            Object sent;
            // Drains every queued outbound message. A disconnect packet anywhere in the queue
            // satisfies the check.
            while ((sent = channel.readOutbound()) != null) {
                disconnected |= sent instanceof ClientboundDisconnectPacket;
            }
            h.assertTrue(disconnected, "no disconnect message sent");
            h.succeed();
        });

        // --- Tooltips read live item data ---

        MiteGameTests.add("quality_tooltip_durability", 20, h -> {
            // Looks the item up by the mod's id in the item registry.
            ItemStack pick = new ItemStack(BuiltInRegistries.ITEM.getValue(MiteMod.id("silver_pickaxe")));
            pick.set(CraftQuality.QUALITY.get(), Quality.FINE);
            // The list starts with the hover name, as a real tooltip does, and is mutable so
            // listeners can append to it.
            List<net.minecraft.network.chat.Component> lines = new ArrayList<>(List.of(pick.getHoverName()));
            // The player is null, as it is for tooltips built without a player.
            NeoForge.EVENT_BUS.post(new ItemTooltipEvent(
                    pick, null, lines, TooltipFlag.NORMAL, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT));
            // A quality line must have two arguments, the second being the durability modifier as
            // a rounded percentage: a modifier of 1.5 would have to appear as 150.
            boolean shown = lines.stream().anyMatch(c -> c.getContents() instanceof TranslatableContents t
                    && t.getKey().equals("tooltip.hardscrabble.quality")
                    && t.getArgs().length == 2
                    && t.getArgs()[1].equals(Math.round(Quality.FINE.durabilityModifier * 100.0F)));
            h.assertTrue(shown, "quality line " + lines);
            h.succeed();
        });

        // --- Every config value is documented in both languages ---

        MiteGameTests.add("config_keys_documented", 20, h -> {
            com.google.gson.JsonObject en =
                    AuditTests.json("assets/hardscrabble/lang/en_us.json").getAsJsonObject();
            com.google.gson.JsonObject fr =
                    AuditTests.json("assets/hardscrabble/lang/fr_fr.json").getAsJsonObject();
            List<String> problems = new ArrayList<>();
            // Every value in both the common and the client config specs is checked.
            for (var value : MiteConfig.values(MiteConfig.SPEC, MiteClientConfig.SPEC)) {
                // Only the last path element names the key, so values are matched by leaf name.
                String leaf = value.getPath().getLast();
                String key = "hardscrabble.configuration." + leaf;
                String comment = value.getSpec().getComment();
                // One (or zero) comment line means the EN/FR pair was lost.
                if (comment == null || comment.split("\n").length < 2)
                    problems.add(leaf + ": EN/FR comment");
                // Both the label key and its .tooltip key must exist in the English and the French
                // files.
                for (String k : new String[]{key, key + ".tooltip"}) {
                    if (!en.has(k) || !fr.has(k)) problems.add(leaf + ": lang " + k);
                }
                for (var lang : new com.google.gson.JsonObject[]{en, fr}) {
                    // A missing tooltip becomes the empty string, which the pattern never matches,
                    // so only the check above reports it.
                    String tip = lang.has(key + ".tooltip")
                            ? lang.get(key + ".tooltip").getAsString() : "";
                    // Flags a tooltip that contains one of the listed uppercase prefixes followed
                    // by a hyphen and an uppercase letter or digit, any opening square bracket, or
                    // INF followed by E or its accented form and then R.
                    if (tip.matches(".*(\\b(EF|ET|ENF|PD|Q)-[A-Z0-9]|\\[|INF[E\u00c9]R).*"))
                        problems.add(leaf + ": internal id in tooltip: " + tip);
                }
            }
            // Every problem is collected first, so one failure message lists all of them,
            // separated by commas.
            h.assertTrue(problems.isEmpty(), String.join(", ", problems));
            h.succeed();
        });
    }
}
