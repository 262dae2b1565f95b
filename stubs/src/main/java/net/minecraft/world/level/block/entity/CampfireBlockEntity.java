// Stand-in for Minecraft's CampfireBlockEntity: a campfire's four cooking slots with their timers; recipe matching is not rebuilt.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public class CampfireBlockEntity extends BlockEntity {
    private final List<ItemStack> items = new ArrayList<>(java.util.Collections.nCopies(4, ItemStack.EMPTY));
    private final int[] cookingProgress = new int[4];
    private final int[] cookingTime = new int[4];

    public CampfireBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.CAMPFIRE, pos, state); }

    public List<ItemStack> getItems() { return items; }
    public boolean placeFood(ServerLevel level, @Nullable LivingEntity entity, ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                // Takes any item at a fixed 600 ticks, while Minecraft refuses items with no
                // campfire recipe and uses the recipe's time.
                cookingTime[i] = 600;
                cookingProgress[i] = 0;
                items.set(i, stack.split(1));
                setChanged();
                return true;
            }
        }
        return false;
    }
}
