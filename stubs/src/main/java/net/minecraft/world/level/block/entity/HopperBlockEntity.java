// Stand-in for Minecraft's HopperBlockEntity: a container block entity with 5 slots; every 8 ticks it pushes one item into the container it faces and pulls one from a container above, each through the slots and checks that container allows.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public class HopperBlockEntity extends RandomizableContainerBlockEntity {
    private int cooldownTime;

    public HopperBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.HOPPER, pos, state, 5); }
    protected HopperBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state, 5); }
    @Override protected Component getDefaultName() { return Component.translatable("container.hopper"); }
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) { return null; }
    public static @Nullable Container getContainerAt(Level level, BlockPos pos) {
        // Block entities only; Minecraft also finds container entities and joins double chests.
        return level.getBlockEntity(pos) instanceof Container c ? c : null;
    }
    public static java.util.Optional<Container> getContainerOrHandlerAt(Level level, BlockPos pos, net.minecraft.core.Direction side) {
        return java.util.Optional.ofNullable(getContainerAt(level, pos));
    }

    /** Counts down; at zero pushes one item out of its facing side and pulls one in from above, then waits 8 ticks if
     *  anything moved. */
    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        // Power is ignored; Minecraft skips a hopper whose enabled state is false.
        if (--hopper.cooldownTime > 0) return;
        hopper.cooldownTime = 0;
        Direction facing = state.getValue(HopperBlock.FACING);
        boolean moved = false;
        Container target = getContainerAt(level, pos.relative(facing));
        for (int i = 0; target != null && !moved && i < hopper.getContainerSize(); i++) {
            ItemStack stack = hopper.getItem(i);
            if (!stack.isEmpty() && addOne(target, stack, facing.getOpposite())) { stack.shrink(1); moved = true; }
        }
        // Only a container above; Minecraft also picks up item entities there.
        Container above = getContainerAt(level, pos.above());
        if (above != null) for (int slot : slots(above, Direction.DOWN)) {
            ItemStack stack = above.getItem(slot);
            if (stack.isEmpty() || above instanceof WorldlyContainer w && !w.canTakeItemThroughFace(slot, stack, Direction.DOWN)) continue;
            if (addOne(hopper, stack, null)) { stack.shrink(1); above.setChanged(); moved = true; break; }
        }
        if (moved) { hopper.cooldownTime = 8; hopper.setChanged(); }
    }

    private static int[] slots(Container container, Direction side) {
        return container instanceof WorldlyContainer w ? w.getSlotsForFace(side) : java.util.stream.IntStream.range(0, container.getContainerSize()).toArray();
    }

    /** Puts one of the stack into the first slot (reached through side) that takes it and has room for it. */
    private static boolean addOne(Container to, ItemStack stack, @Nullable Direction side) {
        for (int slot : slots(to, side == null ? Direction.UP : side)) {
            if (!to.canPlaceItem(slot, stack) || to instanceof WorldlyContainer w && !w.canPlaceItemThroughFace(slot, stack, side)) continue;
            ItemStack in = to.getItem(slot);
            if (in.isEmpty()) to.setItem(slot, stack.copyWithCount(1));
            else if (ItemStack.isSameItemSameComponents(in, stack) && in.getCount() < Math.min(in.getMaxStackSize(), to.getMaxStackSize())) in.grow(1);
            else continue;
            to.setChanged();
            return true;
        }
        return false;
    }
}
