// Stand-in for Minecraft's DimensionArgument: reads a dimension id and finds the server's level for it.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;

/**
 * Takes everything up to whitespace as the id and offers no suggestions, unlike Minecraft, which
 * suggests the server's dimension ids.
 */
public class DimensionArgument implements ArgumentType<Identifier> {
    private static final DynamicCommandExceptionType INVALID = new DynamicCommandExceptionType(id -> net.minecraft.network.chat.Component.translatable("argument.dimension.invalid", id));
    public static DimensionArgument dimension() { return new DimensionArgument(); }
    @Override public Identifier parse(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && !Character.isWhitespace(reader.peek())) reader.skip();
        return Identifier.parse(reader.getString().substring(start, reader.getCursor()));
    }
    public static ServerLevel getDimension(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        Identifier id = ctx.getArgument(name, Identifier.class);
        ServerLevel level = ctx.getSource().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, id));
        if (level == null) throw INVALID.create(id);
        return level;
    }
}
