// Stand-in for Minecraft's EnchantmentMenu: item and lapis slots, three offered costs from the bookshelves around the table (passed through the level-set event) and a plain enchantment roll on click.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;

public class EnchantmentMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final Player player;
    private final SimpleContainer enchantSlots = new SimpleContainer(2) {
        @Override public void setChanged() { super.setChanged(); EnchantmentMenu.this.slotsChanged(this); }
    };
    private long seed;
    public final int[] costs = new int[3];
    public final int[] enchantClue = {-1, -1, -1};
    public final int[] levelClue = {-1, -1, -1};

    public EnchantmentMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }

    public EnchantmentMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(null, id);
        this.access = access;
        this.player = inventory.player;
        // The game takes this seed from the player's stored enchantment seed and also adds the
        // player's inventory slots, while this stub draws a fresh random seed and adds only the
        // two table slots.
        this.seed = player.getRandom().nextLong();
        addSlot(new Slot(enchantSlots, 0, 15, 47));
        addSlot(new Slot(enchantSlots, 1, 35, 47) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(Items.LAPIS_LAZULI); }
        });
    }

    private static boolean enchantable(ItemStack stack) { return !stack.isEmpty() && stack.has(DataComponents.ENCHANTABLE) && !stack.isEnchanted(); }

    @Override
    public void slotsChanged(Container container) {
        if (container != enchantSlots) return;
        ItemStack item = enchantSlots.getItem(0);
        Arrays.fill(costs, 0);
        Arrays.fill(enchantClue, -1);
        Arrays.fill(levelClue, -1);
        if (!enchantable(item)) return;
        access.execute((level, pos) -> {
            int power = Math.min(15, bookshelves(level, pos));
            RandomSource random = RandomSource.create(seed);
            for (int row = 0; row < 3; row++) {
                int base = 1 + random.nextInt(8) + (power >> 1) + random.nextInt(power + 1);
                int cost = row == 0 ? Math.max(base / 3, 1) : row == 1 ? base * 2 / 3 + 1 : Math.max(base, power * 2);
                var event = new EnchantmentLevelSetEvent(level, pos, row, power, item, cost);
                NeoForge.EVENT_BUS.post(event);
                costs[row] = event.getEnchantLevel() < row + 1 ? 0 : event.getEnchantLevel();
            }
            for (int row = 0; row < 3; row++) {
                if (costs[row] <= 0) continue;
                List<EnchantmentInstance> list = roll(level, item, row, costs[row]);
                if (list.isEmpty()) continue;
                EnchantmentInstance first = list.get(random.nextInt(list.size()));
                enchantClue[row] = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).asHolderIdMap().getId(first.enchantment());
                levelClue[row] = first.level();
            }
        });
    }

    /** The bookshelves on the ring two blocks out from the table (its own and the next layer up), each with air between. */
    private static int bookshelves(Level level, net.minecraft.core.BlockPos pos) {
        int n = 0;
        // Each plain bookshelf block counts as one here, where NeoForge adds up the enchanting
        // power bonus of whatever block stands in each spot.
        for (int dy = 0; dy <= 1; dy++) for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            if (Math.abs(dx) == 2 || Math.abs(dz) == 2)
                if (level.getBlockState(pos.offset(dx, dy, dz)).is(Blocks.BOOKSHELF) && level.getBlockState(pos.offset(dx / 2, dy, dz / 2)).isAir()) n++;
        }
        return n;
    }

    private List<EnchantmentInstance> roll(Level level, ItemStack item, int row, int cost) {
        RandomSource random = RandomSource.create(seed + row);
        List<EnchantmentInstance> available = new ArrayList<>();
        level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).listElements().forEach(h -> {
            if (!h.is(EnchantmentTags.IN_ENCHANTING_TABLE) || !item.is(Items.BOOK) && !h.value().isSupportedItem(item)) return;
            for (int l = h.value().getMaxLevel(); l >= h.value().getMinLevel(); l--) {
                if (cost >= h.value().getMinCost(l) && cost <= h.value().getMaxCost(l)) { available.add(new EnchantmentInstance(h, l)); break; }
            }
        });
        // Enchantability never shifts the cost here, and a pick only removes other levels of the
        // same enchantment, whereas the game randomly raises the level by enchantability, drops
        // every incompatible enchantment and removes one random pick for books.
        List<EnchantmentInstance> out = new ArrayList<>();
        int budget = cost;
        while (!available.isEmpty()) {
            EnchantmentInstance pick = pickWeighted(available, random);
            out.add(pick);
            available.removeIf(e -> e.enchantment().equals(pick.enchantment()));
            if (random.nextInt(50) > budget) break;
            budget /= 2;
        }
        return out;
    }

    private static EnchantmentInstance pickWeighted(List<EnchantmentInstance> list, RandomSource random) {
        int total = 0;
        for (EnchantmentInstance e : list) total += Math.max(1, e.enchantment().value().getWeight());
        int r = random.nextInt(total);
        for (EnchantmentInstance e : list) {
            r -= Math.max(1, e.enchantment().value().getWeight());
            if (r < 0) return e;
        }
        return list.getLast();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= costs.length) return false;
        ItemStack item = enchantSlots.getItem(0);
        ItemStack lapis = enchantSlots.getItem(1);
        int needed = id + 1;
        boolean creative = player.hasInfiniteMaterials();
        // Unlike the game, the player's experience level is not compared with the cost here, so a
        // player below it can still enchant.
        if (costs[id] <= 0 || item.isEmpty() || (!creative && lapis.getCount() < needed)) return false;
        return access.evaluate((level, pos) -> {
            List<EnchantmentInstance> list = roll(level, item, id, costs[id]);
            if (list.isEmpty()) return false;
            ItemStack result = item;
            if (item.is(Items.BOOK)) {
                result = item.transmuteCopy(Items.ENCHANTED_BOOK, 1);
                enchantSlots.setItem(0, result);
            }
            for (EnchantmentInstance e : list) {
                if (result.is(Items.ENCHANTED_BOOK)) {
                    var m = new net.minecraft.world.item.enchantment.ItemEnchantments.Mutable(result.getOrDefault(DataComponents.STORED_ENCHANTMENTS, net.minecraft.world.item.enchantment.ItemEnchantments.EMPTY));
                    m.upgrade(e.enchantment(), e.level());
                    result.set(DataComponents.STORED_ENCHANTMENTS, m.toImmutable());
                } else {
                    result.enchant(e.enchantment(), e.level());
                }
            }
            player.giveExperienceLevels(-needed);
            NeoForge.EVENT_BUS.post(new PlayerEnchantItemEvent(player, result, list));
            if (!creative) {
                lapis.shrink(needed);
                if (lapis.isEmpty()) enchantSlots.setItem(1, ItemStack.EMPTY);
            }
            seed = player.getRandom().nextLong();
            slotsChanged(enchantSlots);
            return true;
        }, false);
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = getSlot(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack taken = slot.remove(slot.getItem().getCount());
        if (!player.getInventory().add(taken)) player.drop(taken, false);
        return taken;
    }

    @Override public boolean stillValid(Player player) { return stillValid(access, player, Blocks.ENCHANTING_TABLE); }
}
