// Stand-in for Minecraft's BucketItem: a bucket holding a fluid that it can pour into the level.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    public Fluid getContent() { return content; }

    /** Pours a source: into a block that can hold the fluid, or in place of air, a replaceable block or a fluid; a solid block refuses it. */
    public boolean emptyContents(LivingEntity user, Level level, BlockPos pos, BlockHitResult hit, ItemStack stack) {
        if (!(content instanceof FlowingFluid f)) return false;
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof LiquidBlockContainer container && container.canPlaceLiquid(user, level, pos, state, content))
            return container.placeLiquid(level, pos, state, f.getSource(false));
        if (!state.isAir() && !state.canBeReplaced() && !(state.getBlock() instanceof LiquidBlock)) return false;
        // There is no evaporation in ultra-warm dimensions and no sound, unlike Minecraft.
        return level.setBlock(pos, f.getSource(false).createLegacyBlock(), 11);
    }

    public void checkExtraContent(LivingEntity user, Level level, ItemStack stack, BlockPos pos) {}
}
