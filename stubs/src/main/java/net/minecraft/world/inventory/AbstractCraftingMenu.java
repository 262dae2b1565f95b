// Stand-in for Minecraft's AbstractCraftingMenu: a menu with a crafting grid and a result slot; taking the result leaves the matched recipe's remainders.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractCraftingMenu extends AbstractContainerMenu {
    private final int width;
    private final int height;
    protected final CraftingContainer craftSlots;
    protected final ResultContainer resultSlots = new ResultContainer();

    public AbstractCraftingMenu(MenuType<?> type, int id, int width, int height) {
        super(type, id);
        this.width = width;
        this.height = height;
        this.craftSlots = new TransientCraftingContainer(this, width, height);
    }

    protected Slot addResultSlot(Player player, int x, int y) {
        return addSlot(new Slot(resultSlots, 0, x, y) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public void onTake(Player p, ItemStack stack) {
                if (!stack.isEmpty()) {
                    p.awardStat(net.minecraft.stats.Stats.ITEM_CRAFTED.get(stack.getItem()), stack.getCount());
                    net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                            new net.neoforged.neoforge.event.entity.player.PlayerEvent.ItemCraftedEvent(p, stack, craftSlots));
                }
                onCraft(p, stack);
            }
        });
    }

    protected void addCraftingGridSlots(int x, int y) {
        for (int r = 0; r < height; r++)
            for (int c = 0; c < width; c++) addSlot(new Slot(craftSlots, c + r * width, x + c * 18, y + r * 18));
    }

    void onCraft(Player player, ItemStack crafted) {
        var input = craftSlots.asCraftInput();
        var rest = player.level() instanceof net.minecraft.server.level.ServerLevel server
                ? server.recipeAccess().getRecipeFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING, input, server)
                        .map(h -> h.value().getRemainingItems(input))
                        .orElseGet(() -> net.minecraft.world.item.crafting.CraftingRecipe.defaultCraftingReminder(input))
                : net.minecraft.world.item.crafting.CraftingRecipe.defaultCraftingReminder(input);
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack s = craftSlots.getItem(i);
            if (!s.isEmpty()) s.shrink(1);
            ItemStack r = i < rest.size() ? rest.get(i) : ItemStack.EMPTY;
            // A remainder matching the stack still in its slot goes to the inventory here;
            // Minecraft merges it into that slot.
            if (!r.isEmpty()) {
                if (craftSlots.getItem(i).isEmpty()) craftSlots.setItem(i, r);
                else if (!player.getInventory().add(r)) player.drop(r, false);
            }
        }
        slotsChanged(craftSlots);
    }

    public abstract Slot getResultSlot();

    public abstract List<Slot> getInputGridSlots();

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = getSlot(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (slot == getResultSlot()) {
            ItemStack taken = slot.remove(stack.getCount());
            slot.onTake(player, taken);
            if (!player.getInventory().add(taken)) player.drop(taken, false);
        } else {
            // What does not fit is dropped at the player here; Minecraft leaves it in the slot.
            ItemStack taken = slot.remove(stack.getCount());
            if (!player.getInventory().add(taken)) player.drop(taken, false);
        }
        return copy;
    }
}
