/*
 * Registers the chat commands and carries out their work on the server. Player commands resolve
 * the executing player, send translatable chat lines, and return a number as the command result: a
 * level, a nutrition value or a count. Each dev command runs through a shared wrapper that applies
 * an action to the executing player and reports the action's count back. `/stats` also writes a
 * plain-text copy of the report to the world folder. The dungeon and grow commands scan the loaded
 * world around the player and touch nothing beyond it.
 */
package dev.mite.rules;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.core.Metabolism;
import dev.mite.core.MoonCalendar;
import dev.mite.curse.Curse;
import dev.mite.curse.Curses;
import dev.mite.lunar.Lunar;
import dev.mite.metabolism.MetabolismService;
import dev.mite.player.PlayerLevel;
import dev.mite.player.ProgressionService;
import dev.mite.worldgen.village.VillageLock;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.ToIntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.BonemealSource;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.jspecify.annotations.Nullable;

/**
 * Diagnostic commands. {@code /stats}, {@code /state} and {@code /commands} are for players; the
 * {@code /mitedev} tree needs operator rights AND the dev profile and is not autocompleted
 * outside dev.
 */
@EventBusSubscriber(modid = "hardscrabble")
public final class MiteCommands {
    private MiteCommands() {}

    /** The player-facing commands, in chat-listing order. */
    static final List<String> PLAYER_COMMANDS = List.of("stats", "state", "villages", "commands");

    /** How far {@code /mitedev dungeon} looks, in chunks. */
    static final int DUNGEON_RADIUS = 32;

    /**
     * Player-facing commands call getPlayerOrException, so a console or command-block source gets
     * a command failure instead of a report; `/villages` hands the raw source to VillageLock
     * instead.
     */
    @SubscribeEvent
    static void onRegister(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.literal("stats").executes(c -> stats(c.getSource().getPlayerOrException())));
        d.register(Commands.literal("state").executes(c -> state(c.getSource().getPlayerOrException())));
        d.register(Commands.literal("villages").executes(c -> VillageLock.describe(c.getSource())));
        d.register(Commands.literal("commands").executes(c -> {
            PLAYER_COMMANDS.forEach(name -> say(c.getSource(),
                Component.translatable("hardscrabble.command.help." + name)));
            // The result is the number of help lines sent, one per entry in PLAYER_COMMANDS.
            return PLAYER_COMMANDS.size();
        }));
        // The requires predicate is checked for each source, so both the dev profile and
        // gamemaster permission must hold at that moment; otherwise the whole subtree is hidden.
        d.register(Commands.literal("mitedev")
            .requires(s -> Rules.devProfile() && Commands.LEVEL_GAMEMASTERS.check(s.permissions()))
            .then(Commands.literal("heal").executes(c -> dev(c, "heal", p -> {
                p.setHealth(p.getMaxHealth());
                return 1;
            })))
            .then(Commands.literal("nourish").executes(c -> dev(c, "nourish", MiteCommands::nourish)))
            .then(Commands.literal("malnourish").executes(c -> dev(c, "malnourish", MiteCommands::malnourish)))
            .then(Commands.literal("killmobs").executes(c -> dev(c, "killmobs", MiteCommands::killMobs)))
            .then(Commands.literal("grow").executes(c -> dev(c, "grow", MiteCommands::grow)))
            .then(Commands.literal("dungeon").executes(c -> dungeon(c.getSource()))));
    }

    /**
     * Always returns 1, so a single message can double as a successful command result.
     */
    private static int say(CommandSourceStack source, Component message) {
        source.sendSystemMessage(message);
        return 1;
    }

    /**
     * The action's return value is passed as the argument of the "hardscrabble.command.dev.<name>"
     * message and is also the command result. The true flag also broadcasts the feedback to other
     * operators.
     */
    private static int dev(CommandContext<CommandSourceStack> c, String name,
            ToIntFunction<ServerPlayer> action) throws CommandSyntaxException {
        int n = action.applyAsInt(c.getSource().getPlayerOrException());
        c.getSource().sendSuccess(
            () -> Component.translatable("hardscrabble.command.dev." + name, n), true);
        return n;
    }

    static int stats(ServerPlayer p) {
        int xp = ProgressionService.xp(p);
        int level = PlayerLevel.get(p);
        // At MAX_LEVEL nothing remains to earn; otherwise the gap is the next level's threshold
        // minus current XP, e.g. threshold 200 with 120 XP gives 80.
        int toNext = level >= Formulas.MAX_LEVEL ? 0 : Formulas.xpForLevel(level + 1) - xp;
        say(p.createCommandSourceStack(), Component.translatable("hardscrabble.command.stats.level",
            level, xp, toNext));
        say(p.createCommandSourceStack(), Component.translatable("hardscrabble.command.stats.health",
            Formulas.maxHealth(level), Formulas.foodCap(level)));
        // The melee factor is a multiplier, so one is subtracted to show the gain: 1.25 becomes
        // "+25.0%".
        say(p.createCommandSourceStack(), Component.translatable("hardscrabble.command.stats.bonus",
            percent(Formulas.meleeFactor(level) - 1f), percent(Formulas.levelSpeedBonus(level))));
        // A null path means the write failed and was already logged, so the "saved" line is
        // skipped but the chat report still stands.
        Path file = writeStats(p, level, xp, toNext);
        if (file != null) {
            say(p.createCommandSourceStack(), Component.translatable(
                "hardscrabble.command.stats.saved", "players/stats/" + file.getFileName()));
        }
        // The player's level is the command result.
        return level;
    }

    /** Writes the stats summary to a text file in the world's player stats folder; null if writing failed. */
    static @Nullable Path writeStats(ServerPlayer p, int level, int xp, int toNext) {
        Metabolism m = MetabolismService.get(p);
        Curse curse = Curses.known(p);
        // The trailing empty element makes the text end with a line separator.
        String text = String.join(System.lineSeparator(),
            "Player: " + p.getGameProfile().name(),
            "World day: " + MoonCalendar.day(p.level().getOverworldClockTime()),
            "Level: " + level + " (" + xp + " XP, " + toNext + " to the next level)",
            "Max health: " + Formulas.maxHealth(level) + ", food cap: " + Formulas.foodCap(level),
            "Melee damage: " + percent(Formulas.meleeFactor(level) - 1f)
                + ", mining and crafting speed: " + percent(Formulas.levelSpeedBonus(level)),
            "Satiety: " + m.satiety + ", nutrition: " + m.nutrition
                + ", protein: " + m.protein + ", phytonutrients: " + m.phyto
                + ", insulin resistance: " + m.insulin,
            "Curse: " + (curse == null ? "none known" : curse.id()),
            "");
        // The file is named after the player's profile name, so each run replaces the previous
        // report; Files.writeString with no options creates or truncates it.
        Path file = p.level().getServer().getWorldPath(LevelResource.PLAYER_STATS_DIR)
            .resolve(p.getGameProfile().name() + ".txt");
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
            return file;
        } catch (IOException e) {
            // The failure is logged rather than thrown, so a disk problem never aborts the
            // command.
            MiteMod.LOGGER.warn("Could not write {}", file, e);
            return null;
        }
    }

    /**
     * Locale.ROOT keeps a dot as the decimal mark and the plus flag always prints a sign: 0.125
     * gives "+12.5%", -0.05 gives "-5.0%".
     */
    private static String percent(float factor) {
        return String.format(Locale.ROOT, "%+.1f%%", factor * 100f);
    }

    /**
     * The result is the current nutrition value.
     */
    static int state(ServerPlayer p) {
        stateLines(p).forEach(line -> say(p.createCommandSourceStack(), line));
        return MetabolismService.get(p).nutrition;
    }

    /** The status-report lines shown by {@code /state}. */
    public static java.util.List<net.minecraft.network.chat.Component> stateLines(ServerPlayer p) {
        Metabolism m = MetabolismService.get(p);
        int cap = MetabolismService.cap(p);
        // List.of is immutable, so it is copied into an ArrayList to allow the optional lines that
        // follow. Satiety and nutrition are both shown against the same cap.
        List<Component> lines = new ArrayList<>(List.of(
            Component.translatable("hardscrabble.command.state.food",
                m.satiety, cap, m.nutrition, cap),
            Component.translatable("hardscrabble.command.state.nutrients",
                m.protein, m.phyto, Formulas.NUTRIENT_MAX),
            Component.translatable("hardscrabble.command.state.insulin",
                m.insulin, Formulas.INSULIN_MAX, m.insulinLevel)));
        if (m.malnourished()) {
            lines.add(Component.translatable("hardscrabble.command.state.malnourished"));
        }
        // The curse line appears only once a curse is known to the player; a null curse adds
        // nothing.
        Curse curse = Curses.known(p);
        if (curse != null) {
            lines.add(Component.translatable("hardscrabble.curse.hud",
                Component.translatable(curse.langKey())));
        }
        lines.add(Component.translatable("hardscrabble.command.state.rules",
            onOff(Rules.strict(p)), onOff(MiteConfig.LOCK_DIFFICULTY.getAsBoolean())));
        // The day comes from the overworld clock, and the moon phase enum name is lowercased to
        // build its translation key, e.g. a FULL phase maps to "moon.hardscrabble.full".
        long day = MoonCalendar.day(p.level().getOverworldClockTime());
        lines.add(Component.translatable("hardscrabble.command.state.moon",
            day, Component.translatable("moon.hardscrabble."
                + Lunar.moon(day).name().toLowerCase(Locale.ROOT))));
        return lines;
    }

    /**
     * Reuses vanilla's option keys, so the client shows its own words for on and off.
     */
    private static Component onOff(boolean on) {
        return Component.translatable(on ? "options.on" : "options.off");
    }

    public static int nourish(ServerPlayer p) {
        Metabolism m = MetabolismService.get(p);
        // The chained assignments fill both satiety and nutrition to the player's cap, then both
        // nutrients to NUTRIENT_MAX.
        m.satiety = m.nutrition = MetabolismService.cap(p);
        m.phyto = m.protein = Formulas.NUTRIENT_MAX;
        m.hunger = 0;
        m.syncedKey = -1; // force a field push
        return 1;
    }

    public static int malnourish(ServerPlayer p) {
        Metabolism m = MetabolismService.get(p);
        // Only protein and phytonutrients are zeroed; satiety, nutrition and hunger are left as
        // they were.
        m.phyto = m.protein = 0;
        m.syncedKey = -1;
        return 1;
    }

    static int killMobs(ServerPlayer p) {
        ServerLevel level = p.level();
        // Only the player's current level is searched, for living mobs that are also Enemy; the
        // list is gathered before killing, so its size is the kill count.
        var mobs = level.getEntities(EntityTypeTest.forClass(Mob.class), m -> m instanceof Enemy && m.isAlive());
        mobs.forEach(m -> m.kill(level));
        return mobs.size();
    }

    static int dungeon(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer p = source.getPlayerOrException();
        BlockPos spawner = nearestSpawner(p.level(), p.blockPosition(), DUNGEON_RADIUS);
        if (spawner == null) {
            source.sendFailure(Component.translatable("hardscrabble.command.dev.dungeon.none",
                DUNGEON_RADIUS));
            return 0;
        }
        // The teleport target is one block above the spawner so the player lands on top of it;
        // clicking only suggests the /tp command in the chat box, it does not run it.
        BlockPos top = spawner.above();
        Component coordinates = ComponentUtils.wrapInSquareBrackets(Component.translatable(
                "chat.coordinates", top.getX(), top.getY(), top.getZ()))
            .withStyle(s -> s.withColor(ChatFormatting.GREEN)
                .withClickEvent(new ClickEvent.SuggestCommand(
                    "/tp @s " + top.getX() + " " + top.getY() + " " + top.getZ()))
                .withHoverEvent(new HoverEvent.ShowText(
                    Component.translatable("chat.coordinates.tooltip"))));
        // Distance is measured to the spawner block itself, straight-line in 3D: offsets 3, 4, 0
        // give distSqr 25 and a distance of 5.
        int distance = Mth.floor(Math.sqrt(p.blockPosition().distSqr(spawner)));
        // The false flag keeps this feedback private to the caller; the distance is also the
        // command result.
        source.sendSuccess(() -> Component.translatable(
            "hardscrabble.command.dev.dungeon", coordinates, distance), false);
        return distance;
    }

    /** The closest spawner block entity within {@code radius} chunks, loaded chunks only. */
    static @Nullable BlockPos nearestSpawner(ServerLevel level, BlockPos from, int radius) {
        // Null survives the loop only when no loaded chunk in range holds a spawner, which the
        // caller reports as a failure.
        BlockPos best = null;
        // Block coordinates are turned into chunk coordinates, e.g. block x 17 is chunk 1 and
        // block x -1 is chunk -1.
        int cx = SectionPos.blockToSectionCoord(from.getX());
        int cz = SectionPos.blockToSectionCoord(from.getZ());
        // The scan covers a square of (2·radius+1)² chunks, 65×65 for the default radius of 32,
        // while the best spawner is still picked by 3D block distance.
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                // getChunkNow returns null for chunks that are not loaded instead of loading them,
                // so unloaded areas are skipped.
                LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
                if (chunk == null) continue;
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    if (be instanceof SpawnerBlockEntity
                            && (best == null || be.getBlockPos().distSqr(from) < best.distSqr(from))) {
                        best = be.getBlockPos();
                    }
                }
            }
        }
        return best;
    }

    /** Bonemeal-spam growable crops/plants around the player, vanilla-style (no tick waiting). */
    static int grow(ServerPlayer p) {
        ServerLevel level = p.level();
        int grown = 0;
        // The box spans 17×9×17 blocks around the player, 2601 positions in all.
        for (BlockPos pos : BlockPos.betweenClosed(p.blockPosition().offset(-8, -4, -8),
                p.blockPosition().offset(8, 4, 8))) {
            boolean any = false;
            // Each pass re-reads the state because bonemeal changes it; the loop stops early once
            // the block is no longer a valid GROWER target and is capped at 32 applications per
            // position.
            for (int i = 0; i < 32; i++) {
                BlockState state = level.getBlockState(pos);
                if (!(state.getBlock() instanceof BonemealableBlock b)
                        || b.getType() != BonemealableBlock.Type.GROWER
                        || !b.isValidBonemealTarget(level, pos, state, BonemealSource.INTERACTION)) break;
                b.performBonemeal(level, level.getRandom(), pos, state, BonemealSource.INTERACTION);
                any = true;
            }
            // A position counts once if at least one application succeeded, however many followed.
            if (any) grown++;
        }
        return grown;
    }
}
