// Stand-in for Minecraft's ChunkAccess: a 16-wide column of a level, its block entities and attachments.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.attachment.AttachmentType;
import org.jspecify.annotations.Nullable;

public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();
    private boolean unsaved;

    protected ChunkAccess(ChunkPos pos) { this.chunkPos = pos; }

    public ChunkPos getPos() { return chunkPos; }
    public abstract Map<BlockPos, BlockEntity> getBlockEntities();
    public abstract LevelChunkSection[] getSections();
    public void markUnsaved() { unsaved = true; }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) { return (T) attachments.computeIfAbsent(type, t -> type.createDefault(this)); }
    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }
    @SuppressWarnings("unchecked")
    public <T> @Nullable T setData(AttachmentType<T> type, T value) { markUnsaved(); return (T) attachments.put(type, value); }
    public <T> @Nullable T setData(Supplier<AttachmentType<T>> type, T value) { return setData(type.get(), value); }
    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }
}
