// Stand-in for Minecraft's Commands: the server's brigadier dispatcher with a few plain vanilla commands (gamemode, difficulty, give, xp, execute run), builder helpers, and the run path that posts NeoForge's CommandEvent first.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionCheck;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

/**
 * Registers a handful of commands whose arguments are plain words, and runs command lines through
 * performPrefixedCommand. That method strips a leading slash and posts CommandEvent, then runs the
 * event's possibly replaced parse results unless the event is cancelled.
 */
public class Commands {
    public static final PermissionCheck LEVEL_GAMEMASTERS = new PermissionCheck(2);
    private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(v -> Component.translatable("argument.id.invalid", v));
    private static final ArgumentType<String> WORD = reader -> { int start = reader.getCursor(); while (reader.canRead() && reader.peek() != ' ') reader.skip(); return reader.getString().substring(start, reader.getCursor()); };
    private static final ArgumentType<String> REST = reader -> { String s = reader.getRemaining(); reader.setCursor(reader.getString().length()); return s; };
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(literal("gamemode").requires(s -> LEVEL_GAMEMASTERS.check(s.permissions()))
            .then(argument("gamemode", WORD).executes(c -> gameMode(c, c.getSource().getPlayerOrException()))
                .then(argument("target", WORD).executes(c -> gameMode(c, target(c))))));
        dispatcher.register(literal("difficulty").requires(s -> LEVEL_GAMEMASTERS.check(s.permissions()))
            .then(argument("difficulty", WORD).executes(c -> {
                Difficulty d = byName(Difficulty.values(), c.getArgument("difficulty", String.class));
                c.getSource().getServer().setDifficulty(d, false);
                c.getSource().sendSuccess(() -> Component.translatable("commands.difficulty.success", d.getSerializedName()), true);
                return 0;
            })));
        dispatcher.register(literal("give").requires(s -> LEVEL_GAMEMASTERS.check(s.permissions()))
            .then(argument("target", WORD).then(argument("item", WORD).executes(c -> give(c, 1))
                .then(argument("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        dispatcher.register(literal("xp").requires(s -> LEVEL_GAMEMASTERS.check(s.permissions()))
            .then(literal("add").then(argument("target", WORD).then(xpAmount(IntegerArgumentType.integer(), false))))
            .then(literal("set").then(argument("target", WORD).then(xpAmount(IntegerArgumentType.integer(0), true))))
            .then(literal("query").then(argument("target", WORD)
                .then(literal("points").executes(c -> xpQuery(c, false))).then(literal("levels").executes(c -> xpQuery(c, true))))));
        // The rest of the line is reparsed and run by performPrefixedCommand, so CommandEvent is
        // posted again and the node returns 1 whatever happens, unlike Minecraft, whose run
        // redirects to the dispatcher root.
        dispatcher.register(literal("execute").requires(s -> LEVEL_GAMEMASTERS.check(s.permissions()))
            .then(literal("run").then(argument("command", REST).executes(c -> { performPrefixedCommand(c.getSource(), c.getArgument("command", String.class)); return 1; }))));
    }

    private static <E extends Enum<E>> E byName(E[] values, String name) throws CommandSyntaxException {
        for (E e : values) if (e.name().equalsIgnoreCase(name)) return e;
        throw UNKNOWN.create(name);
    }
    private static ServerPlayer target(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String name = c.getArgument("target", String.class);
        if (name.equals("@s") || name.equals("@p")) return c.getSource().getPlayerOrException();
        for (ServerPlayer p : c.getSource().getServer().getPlayerList().getPlayers()) if (p.getGameProfile().name().equals(name)) return p;
        throw UNKNOWN.create(name);
    }
    private static int gameMode(CommandContext<CommandSourceStack> c, ServerPlayer player) throws CommandSyntaxException {
        GameType type = byName(GameType.values(), c.getArgument("gamemode", String.class));
        if (!player.setGameMode(type)) return 0;
        c.getSource().sendSuccess(() -> Component.translatable("commands.gamemode.success.self", Component.translatable("gameMode." + type.getName())), true);
        return 1;
    }
    private static RequiredArgumentBuilder<CommandSourceStack, Integer> xpAmount(ArgumentType<Integer> type, boolean set) {
        return argument("amount", type).executes(c -> xpChange(c, set, false))
            .then(literal("points").executes(c -> xpChange(c, set, false))).then(literal("levels").executes(c -> xpChange(c, set, true)));
    }
    private static int xpPoints(ServerPlayer player) { return (int) Math.floor(player.experienceProgress * player.getXpNeededForNextLevel()); }
    /** Adds, or sets by adding the difference, through the player's XP methods (so PlayerXpEvent is posted). */
    private static int xpChange(CommandContext<CommandSourceStack> c, boolean set, boolean levels) throws CommandSyntaxException {
        ServerPlayer player = target(c);
        int amount = IntegerArgumentType.getInteger(c, "amount");
        if (levels) player.giveExperienceLevels(set ? amount - player.experienceLevel : amount);
        else player.giveExperiencePoints(set ? amount - xpPoints(player) : amount);
        String key = "commands.experience." + (set ? "set." : "add.") + (levels ? "levels" : "points") + ".success.single";
        c.getSource().sendSuccess(() -> Component.translatable(key, amount, player.getDisplayName()), true);
        return 1;
    }
    private static int xpQuery(CommandContext<CommandSourceStack> c, boolean levels) throws CommandSyntaxException {
        ServerPlayer player = target(c);
        int value = levels ? player.experienceLevel : xpPoints(player);
        c.getSource().sendSuccess(() -> Component.translatable("commands.experience.query." + (levels ? "levels" : "points"), player.getDisplayName(), value), false);
        return value;
    }
    /**
     * The whole count goes into one stack added to the inventory, unlike Minecraft, which splits
     * it into max-size stacks and drops what doesn't fit.
     */
    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ServerPlayer player = target(c);
        String id = c.getArgument("item", String.class);
        Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).orElseThrow(() -> UNKNOWN.create(id));
        player.getInventory().add(new ItemStack(item, count));
        c.getSource().sendSuccess(() -> Component.translatable("commands.give.success.single", count, id, player.getDisplayName()), true);
        return count;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(line, source);
        var event = new net.neoforged.neoforge.event.CommandEvent(parse);
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        try {
            dispatcher.execute(event.getParseResults());
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.translatable("command.failed"));
            org.slf4j.LoggerFactory.getLogger(Commands.class).error("Command exception: /{}", line, e);
        }
    }
}
