package dev.mite.enchanting;

import dev.mite.combat.CombatContent;
import dev.mite.core.Material;
import dev.mite.crafting.TimedCrafting;
import dev.mite.harvest.ToolStats;
import dev.mite.material.MaterialItems;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ItemCombinerMenuSlotDefinition;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** The material-aware anvil's grid: left slot holds the damaged item, right slot the repair
 *  material (the item's own material nuggets). An anvil repairs only materials at or below
 *  its own hardness and may take damage on each use. A disenchanting bottle in the right
 *  slot strips every enchantment from the item instead. */
public class MiteAnvilMenu extends ItemCombinerMenu {
    /** Chance an iron anvil takes damage per use; scaled by durability relative to iron. */
    static final float IRON_WEAR_CHANCE = 0.12F;

    private final @Nullable Material anvil;
    private final DataSlot cost = DataSlot.standalone();

    /** Client-side constructor. */
    public MiteAnvilMenu(int id, Inventory inventory) {
        // With no anvil material, createResult leaves the result to the server sync.
        this(id, inventory, ContainerLevelAccess.NULL, null);
    }

    public MiteAnvilMenu(int id, Inventory inventory, ContainerLevelAccess access, @Nullable Material anvil) {
        // Slot 0 takes the item, slot 1 the nuggets or bottle, and slot 2 is the result. Both
        // inputs accept any stack.
        super(EnchantingContent.ANVIL_MENU.get(), id, inventory, access, ItemCombinerMenuSlotDefinition.create()
                .withSlot(0, 27, 47, s -> true)
                .withSlot(1, 76, 47, s -> true)
                .withResultSlot(2, 134, 47)
                .build());
        this.anvil = anvil;
        // Syncs cost to the client; mayPickup needs it above 0.
        addDataSlot(cost);
    }

    public static MenuProvider provider(Material anvil, Level level, BlockPos pos) {
        return new SimpleMenuProvider(
                (id, inventory, player) -> new MiteAnvilMenu(id, inventory, ContainerLevelAccess.create(level, pos), anvil),
                Component.translatable("container.hardscrabble.anvil"));
    }

    public int getCost() {
        return cost.get();
    }

    @Override
    protected boolean isValidBlock(BlockState state) {
        return state.is(BlockTags.ANVIL) || state.getBlock() instanceof MiteAnvilBlock;
    }

    @Override
    protected boolean mayPickup(Player player, boolean hasItem) {
        // A cost of 0 means neither a repair nor a disenchant applies, so the result cannot be
        // taken.
        return hasItem && cost.get() > 0;
    }

    @Override
    public void createResult() {
        if (anvil == null) {
            return; // client copy: the synced result stack comes from the server
        }
        ItemStack item = inputSlots.getItem(0);
        int repair = repairCost(item, inputSlots.getItem(1), anvil);
        cost.set(repair);
        // The refusal is only a message. The result still comes from repairCost, which is already
        // 0 for items that are too hard.
        if (tooHard(item, anvil) && player instanceof ServerPlayer sp) {
            TimedCrafting.refuse(sp, "hardscrabble.anvil.too_hard");
        }
        ItemStack result = ItemStack.EMPTY;
        if (repair > 0) {
            result = item.copy();
            result.setDamageValue(0);
        } else if (inputSlots.getItem(1).is(EnchantingContent.DISENCHANTING_BOTTLE)
                && EnchantmentHelper.hasAnyEnchantments(item)) {
            // Disenchanting: strip everything; enchanted books deconvert back to plain books.
            repair = 1;
            cost.set(repair);
            result = item.copy();
            EnchantmentHelper.setEnchantments(result, ItemEnchantments.EMPTY);
            if (result.is(Items.ENCHANTED_BOOK)) {
                result = result.transmuteCopy(Items.BOOK);
            }
        }
        resultSlots.setItem(0, result);
        broadcastChanges();
    }

    @Override
    protected void onTake(Player player, ItemStack carried) {
        int count = cost.get();
        ItemStack nuggets = inputSlots.getItem(1);
        // Uses up the synced cost from slot 1: the repair's nuggets, or one bottle for a
        // disenchant.
        nuggets.shrink(count);
        inputSlots.setItem(1, nuggets);
        inputSlots.setItem(0, ItemStack.EMPTY);
        // Creative players never damage the anvil; the client copy has no material and skips wear.
        if (!player.hasInfiniteMaterials() && anvil != null) {
            access.execute((level, pos) -> wear(level, pos, anvil, player.getRandom()));
        }
    }

    /** Nuggets needed for a full repair (two per ingot of the item's material), or 0 if the
     *  item is undamaged, too hard for this anvil, or the input doesn't match / is too little. */
    public static int repairCost(ItemStack item, ItemStack nuggets, Material anvil) {
        if (!item.isDamaged()) {
            return 0;
        }
        // Material must not be harder than the anvil and the nuggets must match it. Example: a
        // 3-ingot tool needs 6 nuggets, and fewer gives 0.
        return repairInfo(item)
                .filter(r -> hardness(r.material()) <= hardness(anvil)
                        && nuggets.is(MaterialItems.nugget(r.material())))
                .map(r -> 2 * r.ingots())
                .filter(c -> nuggets.getCount() >= c)
                .orElse(0);
    }

    /** Whether the damaged item is made of a metal harder than this anvil. */
    public static boolean tooHard(ItemStack item, Material anvil) {
        // Non-metals rank MAX_VALUE and are left out, so they are never reported as too hard.
        return item.isDamaged() && repairInfo(item)
                .filter(r -> hardness(r.material()) > hardness(anvil)
                        && hardness(r.material()) != Integer.MAX_VALUE)
                .isPresent();
    }

    record RepairInfo(Material material, int ingots) {}

    static Optional<RepairInfo> repairInfo(ItemStack item) {
        Optional<ToolStats.ToolInfo> tool = ToolStats.of(item);
        if (tool.isPresent()) {
            return Optional.of(new RepairInfo(tool.get().material(), tool.get().type().components));
        }
        return CombatContent.ARMORS.stream()
                .filter(a -> a.item().get() == item.getItem() && a.material().isMetal()).findFirst()
                .map(a -> new RepairInfo(a.material(),
                        a.chain() ? (a.components() * 4 + 8) / 9 : a.components()));
    }

    /** Material hardness rank; anvils repair materials at or below their own. */
    static int hardness(Material m) {
        return switch (m) {
            case GOLD -> 0;
            case COPPER, SILVER -> 1;
            case IRON, RUSTED_IRON -> 2;
            case ANCIENT_METAL -> 3;
            case MITHRIL -> 4;
            case ADAMANTIUM -> 5;
            default -> Integer.MAX_VALUE; // non-metal materials
        };
    }

    /** Rolls anvil damage after a use: material anvils step through their damage states and
     *  break after the last one; other anvils use the base decay. */
    static void wear(Level level, BlockPos pos, Material anvil, RandomSource random) {
        BlockState state = level.getBlockState(pos);
        // Chance is 0.12 times iron's durability over the anvil's, so a tougher anvil wears down
        // less often.
        if (random.nextFloat() >= IRON_WEAR_CHANCE * Material.IRON.durability / anvil.durability) {
            level.levelEvent(1030, pos, 0); // anvil used sound
            return;
        }
        BlockState next;
        if (state.getBlock() instanceof MiteAnvilBlock) {
            // Material anvils break after the third damage state, damage 2.
            next = state.getValue(MiteAnvilBlock.DAMAGE) < 2
                    ? state.cycle(MiteAnvilBlock.DAMAGE) : null;
        } else {
            next = AnvilBlock.damage(state); // base MC anvil decay (null past the last step)
        }
        if (next == null) {
            level.removeBlock(pos, false);
            level.levelEvent(1029, pos, 0); // anvil broken sound
        } else {
            // Flag 2 sends the new state to clients.
            level.setBlock(pos, next, 2);
            level.levelEvent(1030, pos, 0);
        }
    }
}
