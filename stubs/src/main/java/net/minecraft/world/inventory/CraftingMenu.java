// Stand-in for Minecraft's CraftingMenu: the 3x3 crafting table menu; recipe matching is not rebuilt, the result slot holds what is set.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Blocks;

public class CraftingMenu extends AbstractCraftingMenu {
    public static final int RESULT_SLOT = 0;
    private final ContainerLevelAccess access;
    private final Player player;

    public CraftingMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }

    public CraftingMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(null, id, 3, 3);
        this.access = access;
        this.player = inventory.player;
        addResultSlot(player, 124, 35);
        addCraftingGridSlots(30, 17);
    }

    /**
     * The recipe argument is ignored and no slot packet is sent, unlike the game, which tries that
     * recipe first and sends the player the result slot.
     */
    protected static void slotChangedCraftingGrid(AbstractContainerMenu menu, ServerLevel level, Player player, CraftingContainer grid, ResultContainer result, RecipeHolder<CraftingRecipe> recipe) {
        CraftingInput input = grid.asCraftInput();
        ItemStack out = level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(h -> h.value().assemble(input)).orElse(ItemStack.EMPTY);
        result.setItem(0, out);
        menu.setRemoteSlot(0, out);
    }

    @Override public Slot getResultSlot() { return getSlot(RESULT_SLOT); }

    @Override public List<Slot> getInputGridSlots() { return slots.subList(1, 10); }

    @Override public boolean stillValid(Player player) { return stillValid(access, player, Blocks.CRAFTING_TABLE); }

    @Override public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            var s = craftSlots.removeItemNoUpdate(i);
            if (!s.isEmpty() && !player.getInventory().add(s)) player.drop(s, false);
        }
    }

    @Override public void slotsChanged(Container container) {
        if (container != craftSlots) return;
        // With no level access this still crafts in the player's level, while the game's menu
        // skips it.
        Level level = access.evaluate((l, pos) -> l, player.level());
        if (level instanceof ServerLevel server) slotChangedCraftingGrid(this, server, player, craftSlots, resultSlots, null);
    }
}
