/*
 * Owner-locked storage block backed by a StrongboxBlockEntity. Placing it stores the placer's UUID
 * as owner, and using it asks the block entity whether this server player may open it. If so, a
 * three-row chest menu is built over the entity's own items list; otherwise the player gets a
 * locked message in the overlay.
 */
package dev.mite.enchanting;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * A locked chest: whoever places it owns it, and only a player its {@link StrongboxBlockEntity}
 * lets in opens it. It offers no menu provider and no container, so hoppers cannot reach in.
 */
public class StrongboxBlock extends Block implements EntityBlock {
    public StrongboxBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StrongboxBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // With no placing entity, for example a block set by other means, no owner is written
        // here.
        if (placer != null && level.getBlockEntity(pos) instanceof StrongboxBlockEntity box) {
            box.setOwner(placer.getUUID());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // Only the server decides; the client returns SUCCESS so the hand swings.
        if (player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof StrongboxBlockEntity box) {
            if (box.canOpen(serverPlayer)) {
                // The menu is built fresh on each open and works directly on box.items, so edits
                // land in the block entity; threeRows expects that container to have 27 slots.
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (id, inventory, p) -> ChestMenu.threeRows(id, inventory, box.items), getName()));
            } else {
                serverPlayer.sendOverlayMessage(Component.translatable("container.hardscrabble.strongbox.locked"));
            }
        }
        // SUCCESS is returned even when locked, so the client swing and the server result agree.
        return InteractionResult.SUCCESS;
    }
}
