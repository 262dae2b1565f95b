// Stand-in for Minecraft's BlockEntity: a type, a position, a block state, its level, saved fields and attachments.
package net.minecraft.world.level.block.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.attachment.AttachmentType;
import org.jspecify.annotations.Nullable;

/**
 * Keeps a block entity's type, position, state, level and attachments, and saves and loads its
 * fields through saveAdditional and loadAdditional.
 */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected @Nullable Level level;
    protected boolean remove;
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type; this.worldPosition = pos.immutable(); this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { this.blockState = state; }
    public @Nullable Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /**
     * Does nothing here; Minecraft marks the chunk as changed and updates comparators.
     */
    public void setChanged() {}
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    public void clearRemoved() { remove = false; }
    /** Runs on the server when the block that holds this entity is replaced by another, before the entity goes. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {}

    protected void saveAdditional(ValueOutput output) {}
    protected void loadAdditional(ValueInput input) {}

    public final void loadWithComponents(ValueInput input) { loadAdditional(input); }
    public final void saveWithoutMetadata(ValueOutput output) { saveAdditional(output); }
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveAdditional(out);
        return out.buildResult();
    }
    /**
     * Writes no id entry, which Minecraft adds beside the position.
     */
    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveAdditional(out);
        out.putInt("x", worldPosition.getX());
        out.putInt("y", worldPosition.getY());
        out.putInt("z", worldPosition.getZ());
        return out.buildResult();
    }

    public static @Nullable BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        if (!(state.getBlock() instanceof EntityBlock block)) return null;
        // Makes the entity from the block alone, without reading the type id from the tag as
        // Minecraft does.
        BlockEntity be = block.newBlockEntity(pos, state);
        if (be != null) be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registries, tag));
        return be;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) { return (T) attachments.computeIfAbsent(type, t -> type.createDefault(this)); }
    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }
    @SuppressWarnings("unchecked")
    public <T> @Nullable T setData(AttachmentType<T> type, T value) { setChanged(); return (T) attachments.put(type, value); }
    public <T> @Nullable T setData(Supplier<AttachmentType<T>> type, T value) { return setData(type.get(), value); }
    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }
}
