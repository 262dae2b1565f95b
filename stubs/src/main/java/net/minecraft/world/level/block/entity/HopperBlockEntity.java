// Stand-in for Minecraft's HopperBlockEntity: a container block entity with 5 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public class HopperBlockEntity extends RandomizableContainerBlockEntity {
    public HopperBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.HOPPER, pos, state, 5); }
    protected HopperBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state, 5); }
    @Override protected Component getDefaultName() { return Component.translatable("container.hopper"); }
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) { return null; }
    public static @Nullable Container getContainerAt(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof Container c ? c : null;
    }
    public static java.util.Optional<Container> getContainerOrHandlerAt(Level level, BlockPos pos, net.minecraft.core.Direction side) {
        return java.util.Optional.ofNullable(getContainerAt(level, pos));
    }
}
