// Stand-in for Minecraft's MultiPlayerGameMode: the local game mode and block breaking state; actions are recorded, not sent.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    public GameType localPlayerMode = GameType.SURVIVAL;
    public final List<String> actions = new ArrayList<>();
    private boolean destroying;
    private BlockPos destroyBlockPos;

    public boolean hasExperience() { return localPlayerMode == GameType.SURVIVAL || localPlayerMode == GameType.ADVENTURE; }

    public boolean canHurtPlayer() { return localPlayerMode == GameType.SURVIVAL || localPlayerMode == GameType.ADVENTURE; }

    /**
     * These three methods only log and return PASS, unlike Minecraft, which runs the interaction
     * and tells the server.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        actions.add("useItemOn " + hand + " " + hit.getBlockPos());
        return InteractionResult.PASS;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        actions.add("useItem " + hand);
        return InteractionResult.PASS;
    }

    public InteractionResult interact(Player player, Entity target, EntityHitResult hit, InteractionHand hand) {
        actions.add("interact " + hand);
        return InteractionResult.PASS;
    }

    /**
     * Always true with no progress kept, unlike Minecraft, which can return false.
     */
    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        destroying = true;
        destroyBlockPos = pos;
        actions.add("destroy " + pos + " " + face);
        return true;
    }

    public boolean isDestroying() { return destroying; }

    public BlockPos getDestroyBlockPos() { return destroyBlockPos; }

    public void stopDestroyBlock() {
        destroying = false;
        destroyBlockPos = null;
    }
}
