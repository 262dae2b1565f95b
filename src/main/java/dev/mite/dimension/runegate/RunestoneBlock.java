package dev.mite.dimension.runegate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/// A runestone carved with one of sixteen runes. Plain use cycles to the next
/// rune, sneak-use leaves it as is; either way the current rune is named.
public final class RunestoneBlock extends Block {

    /**
     * Sixteen runes, 0 to 15; the same range indexes the keys built in runeName.
     */
    public static final IntegerProperty RUNE = IntegerProperty.create("rune", 0, 15);

    /// True for adamantium runestones.
    public final boolean adamantium;

    public RunestoneBlock(boolean adamantium, BlockBehaviour.Properties properties) {
        super(properties);
        this.adamantium = adamantium;
        // New runestones start on rune 0 whichever metal they are.
        registerDefaultState(stateDefinition.any().setValue(RUNE, 0));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // Only the server changes the block and sends the message; the client still returns
        // SUCCESS so the hand swings without a second change.
        if (!level.isClientSide()) {
            if (!player.isSecondaryUseActive()) {
                // cycle wraps from 15 back to 0, and state is reassigned so the message below
                // names the new rune rather than the old one.
                level.setBlockAndUpdate(pos, state = state.cycle(RUNE));
            }
            // Sneak-use skips the cycle and only reports the rune already set.
            player.sendOverlayMessage(runeName(state.getValue(RUNE)));
        }
        return InteractionResult.SUCCESS;
    }

    /// The named rune (key `hardscrabble.rune.N`) on a runestone.
    public static Component runeName(int rune) {
        // For rune 7 the inner key is hardscrabble.rune.7, passed as the argument of the
        // hardscrabble.runestone.rune text.
        return Component.translatable("hardscrabble.runestone.rune", Component.translatable("hardscrabble.rune." + rune));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(RUNE);
    }
}
