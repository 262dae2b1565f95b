// Stand-in for Minecraft's SpawnerBlockEntity: a mob spawner block entity holding its spawner logic.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    private final BaseSpawner spawner = new BaseSpawner();

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.SPAWNER, pos, state); }

    public BaseSpawner getSpawner() { return spawner; }
    public void setEntityId(EntityType<?> type, RandomSource random) { spawner.setEntityId(type, level, random, worldPosition); setChanged(); }
}
