package dev.mite.enchanting;

import dev.mite.core.Material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * An anvil of one metal. It opens the Mite anvil menu with its own material, and wears through
 * the damage states 0 to 2 before it breaks (see {@link MiteAnvilMenu#wear}).
 */
public class MiteAnvilBlock extends AnvilBlock {
    /** Damage state, 0 intact to 2 nearly broken; kept on the dropped item. */
    public static final IntegerProperty DAMAGE = IntegerProperty.create("damage", 0, 2);

    /**
     * Passed to every menu this anvil opens.
     */
    final Material material;

    public MiteAnvilBlock(Material material, BlockBehaviour.Properties properties) {
        super(properties);
        this.material = material;
        // A fresh anvil starts intact. DAMAGE must already be in the state definition here, or
        // setValue throws.
        registerDefaultState(defaultBlockState().setValue(DAMAGE, 0));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The menu is opened server-side only; the client returns SUCCESS so the hand swings.
        if (!level.isClientSide()) {
            player.openMenu(MiteAnvilMenu.provider(material, level, pos));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Super adds the vanilla anvil properties. DAMAGE is added on top of them, so block states
        // carry both.
        super.createBlockStateDefinition(builder);
        builder.add(DAMAGE);
    }
}
