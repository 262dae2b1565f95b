// Stand-in for NeoForge's CanPlayerSleepEvent: a player trying to sleep at a bed, with the problem that stops it (null if none).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class CanPlayerSleepEvent extends PlayerEvent {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;
    /**
     * Kept but not exposed here; NeoForge's event returns it from getVanillaProblem().
     */
    private final Player.BedSleepingProblem vanillaProblem;
    private Player.BedSleepingProblem problem;

    public CanPlayerSleepEvent(ServerPlayer player, BlockPos pos, Player.BedSleepingProblem problem) {
        super(player);
        this.level = player.level();
        this.pos = pos;
        this.state = level.getBlockState(pos);
        this.problem = this.vanillaProblem = problem;
    }

    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }
    public Player.BedSleepingProblem getProblem() { return problem; }
    public void setProblem(Player.BedSleepingProblem problem) { this.problem = problem; }
}
