/*
 * Defines a furnace block that creates a MiteFurnaceBlockEntity at its position, ticks it with the
 * standard furnace ticker bound to Metallurgy.FURNACE_ENTITY, and opens that entity's menu on use.
 */
package dev.mite.metallurgy;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * A furnace block backed by a {@link MiteFurnaceBlockEntity}.
 */
public class MiteFurnaceBlock extends AbstractFurnaceBlock {
    /**
     * Builds the codec from the properties constructor alone, so the block has no other serialized
     * settings.
     */
    public static final MapCodec<MiteFurnaceBlock> CODEC = simpleCodec(MiteFurnaceBlock::new);

    public MiteFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends AbstractFurnaceBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MiteFurnaceBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                            BlockEntityType<T> type) {
        // A ticker is supplied only when the requested type is FURNACE_ENTITY, so the entity
        // created here must be registered under that type to tick.
        return createFurnaceTicker(level, type, Metallurgy.FURNACE_ENTITY.get());
    }

    @Override
    protected void openContainer(Level level, BlockPos pos, Player player) {
        // The pattern check skips the menu when the position holds no entity of this class.
        if (level.getBlockEntity(pos) instanceof MiteFurnaceBlockEntity furnace) {
            player.openMenu(furnace);
        }
    }
}
