// Stand-in for Minecraft's LevelAccessor: read and write access to a level (blocks, random, events, difficulty).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.LevelData;
import org.jspecify.annotations.Nullable;

public interface LevelAccessor extends LevelReader, EntityGetter {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    boolean removeBlock(BlockPos pos, boolean movedByPiston);
    boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft);
    RandomSource getRandom();
    long getGameTime();
    LevelData getLevelData();
    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);
    Difficulty getDifficulty();
    @Nullable MinecraftServer getServer();
    void levelEvent(@Nullable Entity source, int type, BlockPos pos, int data);
    void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    void gameEvent(Holder<GameEvent> event, net.minecraft.world.phys.Vec3 pos, GameEvent.Context context);
    void scheduleTick(BlockPos pos, Block block, int delay);

    default boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null, 512); }
    default boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) { return destroyBlock(pos, dropBlock, entity, 512); }
    default void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }
    default void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, BlockPos pos) {
        gameEvent(event, net.minecraft.world.phys.Vec3.atCenterOf(pos), GameEvent.Context.of(entity));
    }
}
