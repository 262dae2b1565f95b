package dev.mite.rules;

import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import dev.mite.config.MiteConfig;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/// The Hardscrabble rules: difficulty lock, strict mode, and the elytra firework boost.
@EventBusSubscriber(modid = "hardscrabble")
public final class Rules {

    private Rules() {}

    /// Whether the dev profile is active; it switches strict mode off.
    public static boolean devProfile() {
        return MiteConfig.DEV_PROFILE.getAsBoolean();
    }

    /// Whether strict mode is live. The dev profile disables it; the op list is consulted by
    /// [#strict(Player)].
    public static boolean strict() {
        return MiteConfig.STRICT_MODE.getAsBoolean() && !devProfile();
    }

    static void applyLock(MinecraftServer server) {
        boolean lock = MiteConfig.LOCK_DIFFICULTY.getAsBoolean();
        if (lock) {
            // Hard first: setting the lock alone would freeze the current difficulty.
            server.setDifficulty(Difficulty.HARD, true);
        }
        // Unlocking when the config is off lets a restart with the lock disabled free the
        // difficulty again.
        server.setDifficultyLocked(lock);
    }

    @SubscribeEvent
    static void onServerStarted(ServerStartedEvent event) {
        // The profile is applied before the lock and the strict rules, so both read the config
        // that the profile sets.
        MiteConfig.PROFILE.get().apply();
        applyLock(event.getServer());
        applyStrictRules(event.getServer());
    }

    /// Forced gamerules under strict mode: no kept inventory and no locator bar. Applied on start
    /// and on every tick event, so a `/gamerule keepInventory true` snaps back.
    static void applyStrictRules(MinecraftServer server) {
        if (!strict()) {
            return;
        }
        GameRules rules = server.getGameRules();
        if (rules.get(GameRules.KEEP_INVENTORY)) {
            rules.set(GameRules.KEEP_INVENTORY, false, server);
        }
        if (rules.get(GameRules.LOCATOR_BAR)) {
            rules.set(GameRules.LOCATOR_BAR, false, server);
        }
    }

    /// A difficulty change after startup is reverted to hard while locked.
    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Nothing is done while the difficulty is already hard, so the lock is not reapplied on
        // every tick.
        if (MiteConfig.LOCK_DIFFICULTY.getAsBoolean()
                && server.getWorldData().getDifficulty() != Difficulty.HARD) {
            applyLock(server);
        }
        applyStrictRules(server);
    }

    /// Blocks `/difficulty` for everyone while locked, and cheat commands for players in strict
    /// mode.
    @SubscribeEvent
    static void onCommand(CommandEvent event) {
        ParseResults<CommandSourceStack> parse = event.getParseResults();
        CommandSourceStack source = parse.getContext().getSource();
        // The difficulty check comes first and applies to every source, including the console and
        // ops listed in the config.
        if (MiteConfig.LOCK_DIFFICULTY.getAsBoolean() && uses(parse, "difficulty")) {
            event.setCanceled(true);
            source.sendFailure(Component.translatable("hardscrabble.rules.difficulty_locked"));
        } else if (source.getPlayer() != null && strict(source.getPlayer()) && isCheat(parse)) {
            event.setCanceled(true);
            source.sendFailure(Component.translatable("hardscrabble.rules.strict_mode"));
        }
    }

    /// Whether the player is in strict mode: under [#strict] and not a listed admin. Listed by
    /// name or UUID.
    public static boolean strict(Player player) {
        if (!strict()) {
            return false;
        }
        List<? extends String> allowed = MiteConfig.ALLOWED_OPS.get();
        // The list is matched against both the profile name and the UUID string, so a player
        // listed in either form is exempt.
        return !allowed.contains(player.getGameProfile().name())
                && !allowed.contains(player.getUUID().toString());
    }

    /// Whether the parsed command contains the named literal anywhere down its chain of child
    /// contexts.
    static boolean uses(ParseResults<CommandSourceStack> parse, String name) {
        return anyNode(parse, n -> n instanceof LiteralCommandNode<?> literal
                && literal.getLiteral().equals(name));
    }

    /// Whether any parsed node is unusable by the same source without permissions. Every node
    /// is checked, not just the root literal.
    static boolean isCheat(ParseResults<CommandSourceStack> parse) {
        // The same source is checked with its permissions removed, so a command a plain player
        // could already run is never counted as a cheat.
        CommandSourceStack plain = parse.getContext().getSource()
                .withPermission(PermissionSet.NO_PERMISSIONS);
        // Checking every node also catches a permission-gated argument or a subcommand under an
        // ordinary root literal.
        return anyNode(parse, node -> !node.canUse(plain));
    }

    private static boolean anyNode(ParseResults<CommandSourceStack> parse,
            Predicate<CommandNode<CommandSourceStack>> test) {
        CommandContextBuilder<CommandSourceStack> c = parse.getContext();
        // A redirected command such as `/execute ... run` parses into child contexts; walking them
        // finds the inner command as well.
        while (c != null) {
            for (ParsedCommandNode<CommandSourceStack> node : c.getNodes()) {
                if (test.test(node.getNode())) {
                    return true;
                }
            }
            c = c.getChild();
        }
        return false;
    }

    /// Whether the mode change should be refused: creative always, spectator unless the world is
    /// hardcore. Gated on [#strict(Player)].
    static boolean refusedMode(Player player, GameType mode) {
        return refusedMode(player, mode, player.level().getLevelData().isHardcore());
    }

    static boolean refusedMode(Player player, GameType mode, boolean hardcore) {
        // Because `&&` binds tighter than `||`, this reads as creative, or spectator when the
        // world is not hardcore. Hardcore death puts the player in spectator, so that change is
        // allowed there.
        return (mode == GameType.CREATIVE || mode == GameType.SPECTATOR && !hardcore)
                && strict(player);
    }

    @SubscribeEvent
    static void onGameModeChange(PlayerEvent.PlayerChangeGameModeEvent event) {
        if (refusedMode(event.getEntity(), event.getNewGameMode())) {
            event.setCanceled(true);
        }
    }

    /// A player can join already in a refused mode, which the change event never saw; put them
    /// back in survival on login.
    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The cast to ServerPlayer is needed because `gameMode()` and `setGameMode` used here are
        // ServerPlayer methods.
        if (event.getEntity() instanceof ServerPlayer p && refusedMode(p, p.gameMode())) {
            p.setGameMode(GameType.SURVIVAL);
        }
    }

    @SubscribeEvent
    static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        // The boost is blocked only when the config option is off, that is, when the option is
        // false.
        if (MiteConfig.ELYTRA_FIREWORK_BOOST.getAsBoolean()) {
            return;
        }
        // Only rockets used in flight are cancelled, so rockets can still be fired from the
        // ground.
        if (event.getEntity().isFallFlying() && event.getItemStack().is(Items.FIREWORK_ROCKET)) {
            event.setCanceled(true);
            // FAIL is set so the use counts as refused and is not treated as consumed.
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }
}
