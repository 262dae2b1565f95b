// Stand-in for Minecraft's CrafterBlock: the crafter (facing, triggered) with a crafter block entity; powered, it crafts the server's first matching crafting recipe and ejects the result.
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CrafterBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import org.jspecify.annotations.Nullable;

public class CrafterBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    public static final BooleanProperty TRIGGERED = BlockStateProperties.TRIGGERED;

    public CrafterBlock(Properties properties) { super(properties); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new CrafterBlockEntity(pos, state); }
    public static Optional<RecipeHolder<CraftingRecipe>> getPotentialResults(ServerLevel level, CraftingInput input) {
        return level.getServer().getRecipeManager().getRecipeFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING, input, level);
    }
    // A rising redstone signal schedules the craft; a falling one resets the trigger.
    @Override protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, boolean movedByPiston) {
        boolean powered = level.hasNeighborSignal(pos);
        if (powered && !state.getValue(TRIGGERED)) {
            level.scheduleTick(pos, this, 4);
            level.setBlock(pos, state.setValue(TRIGGERED, true), Block.UPDATE_CLIENTS);
        } else if (!powered && state.getValue(TRIGGERED)) {
            level.setBlock(pos, state.setValue(TRIGGERED, false), Block.UPDATE_CLIENTS);
        }
    }
    @Override public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        if (level.hasNeighborSignal(pos)) {
            level.scheduleTick(pos, this, 4);
            level.setBlock(pos, state.setValue(TRIGGERED, true), Block.UPDATE_CLIENTS);
        }
    }
    @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { dispenseFrom(state, level, pos); }
    // The craft: one of each grid item used up, the result thrown out of the crafter's face.
    protected void dispenseFrom(BlockState state, ServerLevel level, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof CrafterBlockEntity crafter)) return;
        CraftingInput input = crafter.asCraftInput();
        ItemStack result = getPotentialResults(level, input).map(r -> r.value().assemble(input)).orElse(ItemStack.EMPTY);
        if (result.isEmpty()) return;
        // Every slot loses one item and nothing comes back, unlike Minecraft, which puts each
        // recipe's remaining items, such as an emptied bucket, back into the grid.
        for (int i = 0; i < crafter.getContainerSize(); i++) crafter.getItem(i).shrink(1);
        crafter.setChanged();
        BlockPos out = pos.relative(state.getValue(FACING));
        // The result always drops at the next block's centre, unlike Minecraft, where the crafter
        // first offers it to a container in front and otherwise shoots it out like a dispenser.
        level.addFreshEntity(new ItemEntity(level, out.getX() + 0.5, out.getY() + 0.5, out.getZ() + 0.5, result));
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, TRIGGERED); }
}
