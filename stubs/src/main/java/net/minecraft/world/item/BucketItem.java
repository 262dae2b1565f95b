// Stand-in for Minecraft's BucketItem: a bucket holding a fluid that it can pour into the level.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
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

    public boolean emptyContents(LivingEntity user, Level level, BlockPos pos, BlockHitResult hit, ItemStack stack) {
        if (!(content instanceof FlowingFluid f)) return false;
        return level.setBlock(pos, f.getSource(false).createLegacyBlock(), 11);
    }

    public void checkExtraContent(LivingEntity user, Level level, ItemStack stack, BlockPos pos) {}
}
