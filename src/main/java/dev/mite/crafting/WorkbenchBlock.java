package dev.mite.crafting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A crafting table of a given {@link Workbench} tier. Its menu is a plain
 * crafting menu that remembers the block; {@link TimedCrafting} decides what
 * the bench may craft.
 */
public class WorkbenchBlock extends CraftingTableBlock {
    /** The tier of this bench. */
    public final Workbench bench;

    public WorkbenchBlock(Workbench bench, BlockBehaviour.Properties properties) {
        super(properties);
        this.bench = bench;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Passes this block so the menu can report its tier to TimedCrafting.benchOf.
        return new SimpleMenuProvider((id, inventory, player) ->
                new Menu(id, inventory, ContainerLevelAccess.create(level, pos), this),
                getName());
    }

    /** {@link CraftingMenu} that stays valid for this block rather than the vanilla table. */
    public static class Menu extends CraftingMenu {
        public final WorkbenchBlock block;
        private final ContainerLevelAccess access;

        public Menu(int id, Inventory inventory, ContainerLevelAccess access, WorkbenchBlock block) {
            super(id, inventory, access);
            this.access = access;
            this.block = block;
        }

        @Override
        public boolean stillValid(Player player) {
            // Checks the block at the position against this workbench rather than the vanilla
            // table, which CraftingMenu's own check would require.
            return stillValid(access, player, block);
        }
    }
}
