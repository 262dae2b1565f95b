// Stand-in for Minecraft's ServerPlayerGameMode: a player's game type and the plain block-breaking and item-use paths, posting NeoForge's events.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import org.jspecify.annotations.Nullable;

/**
 * Unlike Minecraft, these paths send no packets to the client.
 */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private @Nullable GameType previousGameModeForPlayer;
    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }
    public GameType getGameModeForPlayer() { return gameModeForPlayer; }
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        previousGameModeForPlayer = gameModeForPlayer;
        gameModeForPlayer = type;
        type.updatePlayerAbilities(player.getAbilities());
        return true;
    }
    public boolean isSurvival() { return gameModeForPlayer == GameType.SURVIVAL || gameModeForPlayer == GameType.ADVENTURE; }
    public boolean isCreative() { return gameModeForPlayer == GameType.CREATIVE; }

    private boolean restricted(BlockState state, ItemStack tool) {
        GameType type = player.gameMode();
        if (type == GameType.SPECTATOR) return true;
        if (type != GameType.ADVENTURE) return false;
        var canBreak = tool.get(DataComponents.CAN_BREAK);
        return canBreak == null || canBreak.predicates().stream().noneMatch(p -> p.matches(state));
    }

    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        ItemStack tool = player.getMainHandItem();
        if (state.isAir() || restricted(state, tool)) return false;
        if (NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, state, player)).isCanceled()) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        ItemStack toolCopy = tool.copy();
        boolean canHarvest = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
        canHarvest = NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(player, state, pos, canHarvest)).canHarvest();
        boolean removed = level.removeBlock(pos, false);
        if (player.isCreative()) return removed;
        // Unlike Minecraft, the tool takes no wear and no mined-block stat is awarded.
        if (removed && canHarvest) {
            player.causeFoodExhaustion(0.005F);
            Block.dropResources(state, level, pos, blockEntity, player, toolCopy);
        }
        return true;
    }

    /** A dig action from the client, at a block within the player's block-interaction range. The first swing posts
     *  NeoForge's LeftClickBlock (START); unless that is cancelled, a block that one tick's progress breaks breaks at once. */
    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence) {
        // Only START is handled, and maxBuildHeight and sequence are ignored; unlike Minecraft, a
        // block that needs more than one tick of digging never breaks.
        if (action != ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK || !player.isWithinBlockInteractionRange(pos, 1.0)) return;
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.START)).isCanceled()) return;
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (!state.isAir() && (isCreative() || state.getDestroyProgress(player, level, pos) >= 1.0F)) destroyBlock(pos);
    }

    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // Unlike Minecraft, item cooldowns are not checked here.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        return stack.use(level, player, hand);
    }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (event.isCanceled()) return event.getCancellationResult();
        // Minecraft opens a spectator's block menu here; this stub returns PASS.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        if (!event.getUseBlock().isFalse() && !(player.isSecondaryUseActive() && !stack.isEmpty())) {
            // Unlike Minecraft, the block's reaction to the held item is skipped; only its use
            // without an item is tried.
            InteractionResult r = level.getBlockState(pos).useWithoutItem(level, player, hit);
            if (r.consumesAction()) return r;
        }
        if (stack.isEmpty() || event.getUseItem().isFalse()) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player, hand, hit));
    }
}
