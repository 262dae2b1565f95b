// Stand-in for Minecraft's MobBucketItem: a bucket of fluid holding a mob, which it lets out where the fluid is poured.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

public class MobBucketItem extends BucketItem {
    private final EntityType<? extends Mob> type;

    public MobBucketItem(EntityType<? extends Mob> type, Fluid content, Item.Properties properties) {
        super(content, properties);
        this.type = type;
    }

    @Override public void checkExtraContent(LivingEntity user, Level level, ItemStack stack, BlockPos pos) {
        // The mob gets no data from the stack, unlike Minecraft.
        if (level instanceof ServerLevel server) type.spawn(server, pos, EntitySpawnReason.BUCKET);
    }
}
