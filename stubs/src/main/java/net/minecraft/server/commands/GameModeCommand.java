// Stand-in for Minecraft's GameModeCommand: sets a player's game mode (the path the F3+N switch takes).
package net.minecraft.server.commands;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public final class GameModeCommand {
    private GameModeCommand() {}
    public static boolean setGameMode(ServerPlayer player, GameType type) { return player.setGameMode(type); }
}
