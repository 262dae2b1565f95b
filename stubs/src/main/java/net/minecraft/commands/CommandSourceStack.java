// Stand-in for Minecraft's CommandSourceStack: who runs a command (server or player), where, with which permissions, and where its messages go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/**
 * Describes a command's runner, position, level and permissions; each with- method returns a new
 * instance rather than changing this one. sendSuccess ignores broadcastToOps and only passes the
 * message to the output consumer, unlike Minecraft, which can also relay it to operators.
 */
public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(Component.translatable("permissions.requires.player"));
    private final Consumer<Component> output;
    private final Vec3 position;
    private final ServerLevel level;
    private final PermissionSet permissions;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final @Nullable Entity entity;

    public CommandSourceStack(Consumer<Component> output, Vec3 position, ServerLevel level, PermissionSet permissions, String textName, Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this.output = output; this.position = position; this.level = level; this.permissions = permissions; this.textName = textName; this.displayName = displayName; this.server = server; this.entity = entity;
    }
    public CommandSourceStack withPermission(PermissionSet p) { return new CommandSourceStack(output, position, level, p, textName, displayName, server, entity); }
    public CommandSourceStack withEntity(Entity e) { return new CommandSourceStack(output, position, level, permissions, e.getName().getString(), e.getDisplayName(), server, e); }
    public CommandSourceStack withSuppressedOutput() { return new CommandSourceStack(m -> {}, position, level, permissions, textName, displayName, server, entity); }
    public PermissionSet permissions() { return permissions; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public Component getDisplayName() { return displayName; }
    public @Nullable Entity getEntity() { return entity; }
    public @Nullable ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException { if (entity instanceof ServerPlayer p) return p; throw NOT_PLAYER.create(); }
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { output.accept(message.get()); }
    public void sendFailure(Component message) { output.accept(message.copy().withStyle(ChatFormatting.RED)); }
    public void sendSystemMessage(Component message) { output.accept(message); }
}
