package dev.mite.enchanting;

import dev.mite.player.ProgressionService;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Stores enchanting XP. Using an empty bottle fills it with CAPACITY points
 * taken from the player's progression XP; using a filled bottle pours the
 * stored points back and empties it.
 */
public class EnchantingBottleItem extends Item {

    public static final int CAPACITY = 200;

    public EnchantingBottleItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A stack with no stored_xp component reads as 0, so a fresh bottle counts as empty.
        int stored = stack.getOrDefault(EnchantingContent.STORED_XP.get(), 0);

        // Filling needs at least CAPACITY points, so the player's XP never goes negative here;
        // pouring a filled bottle is always allowed. The client fails the same way so it does not
        // play a swing it cannot make.
        if (stored <= 0 && ProgressionService.xp(player) < CAPACITY) {
            return InteractionResult.FAIL;
        }
        // XP and the component change only on the server; the component is network-synchronized,
        // so the client sees the new fill state. Example: 350 XP and an empty bottle leaves 150 XP
        // and a bottle holding 200.
        if (!level.isClientSide()) {
            // A filled bottle gives back everything it holds; an empty one takes
            // exactly CAPACITY points from the player.
            ProgressionService.setXp(
                    player, ProgressionService.xp(player) + (stored > 0 ? stored : -CAPACITY));
            stack.set(EnchantingContent.STORED_XP.get(), stored > 0 ? 0 : CAPACITY);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The glint shows exactly when the bottle holds points, matching the fill test in use.
        return stack.getOrDefault(EnchantingContent.STORED_XP.get(), 0) > 0;
    }
}
