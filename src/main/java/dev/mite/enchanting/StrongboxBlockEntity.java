/*
 * Keeps a strongbox's slot contents and its owner's UUID on the block entity. Any slot change and
 * any owner change mark the entity changed so it gets saved. The save and load pair writes and
 * reads the owner under the Owner key beside the standard item list. canOpen is the access check,
 * and preRemoveSideEffects spills the slots into the world as the block goes.
 */
package dev.mite.enchanting;

import dev.mite.config.MiteConfig;

import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A strongbox's owner and its 27 slots, both kept through save and load. Only the owner opens
 * it, and operators too while {@link MiteConfig#STRONGBOX_OP_ACCESS} is on.
 */
public class StrongboxBlockEntity extends BlockEntity {
    public static final int SIZE = 27;

    public final SimpleContainer items = new SimpleContainer(SIZE);
    private @Nullable UUID owner;

    public StrongboxBlockEntity(BlockPos pos, BlockState state) {
        super(EnchantingContent.STRONGBOX_ENTITY.get(), pos, state);
        // Without this listener, items moved through a menu would change the container but not
        // mark the block entity, and they could be lost on the next save.
        items.addListener(container -> setChanged());
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
        setChanged();
    }

    public boolean canOpen(ServerPlayer player) {
        // While owner is null, equals is false, so only the operator branch can admit anyone.
        // Because && binds tighter than ||, the config switch gates only the operator check and
        // never the owner's own access.
        return player.getUUID().equals(owner)
                || MiteConfig.STRONGBOX_OP_ACCESS.get() && Commands.LEVEL_GAMEMASTERS.check(player.permissions());
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (owner != null) {
            // An unowned box writes no Owner key, and that loads back as null.
            output.store("Owner", UUIDUtil.STRING_CODEC, owner);
        }
        ContainerHelper.saveAllItems(output, items.getItems());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key replaces any owner held before with null rather than keeping it.
        owner = input.read("Owner", UUIDUtil.STRING_CODEC).orElse(null);
        ContainerHelper.loadAllItems(input, items.getItems());
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Drops every stack as item entities at pos before the block is removed, so breaking the
        // box drops its contents instead of deleting them.
        Containers.dropContents(level, pos, items);
    }
}
