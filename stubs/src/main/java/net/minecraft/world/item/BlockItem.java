// Stand-in for Minecraft's BlockItem: an item that stands for a block and places it, telling the block its placer and posting NeoForge's place event.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private Block block;
    private final Identifier blockId;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        this.blockId = null;
    }

    BlockItem(Identifier blockId, Item.Properties properties) {
        super(properties);
        this.blockId = blockId;
    }

    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        var place = new net.minecraft.world.item.context.BlockPlaceContext(context);
        if (getBlock() == null || !place.canPlace()) return net.minecraft.world.InteractionResult.FAIL;
        var level = context.getLevel();
        var pos = place.getClickedPos();
        var state = getBlock().getStateForPlacement(place);
        var snapshot = BlockSnapshot.create(level.dimension(), level, pos);
        // Only survival at the spot is checked here, whereas the game also refuses a state that
        // would collide with entities, and after placing it copies the item's block entity data
        // and plays the place sound.
        if (state == null || !state.canSurvive(level, pos) || !level.setBlock(pos, state, 11)) return net.minecraft.world.InteractionResult.FAIL;
        var placed = level.getBlockState(pos);
        placed.getBlock().setPlacedBy(level, pos, placed, context.getPlayer(), context.getItemInHand());
        var against = level.getBlockState(pos.relative(context.getClickedFace().getOpposite()));
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, against, context.getPlayer())).isCanceled()) {
            level.setBlock(pos, snapshot.getState(), 11);
            return net.minecraft.world.InteractionResult.FAIL;
        }
        context.getItemInHand().consume(1, context.getPlayer());
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    @Override
    public String getDescriptionId() { return getBlock() != null ? getBlock().getDescriptionId() : super.getDescriptionId(); }

    public Block getBlock() {
        if (block == null && blockId != null) block = BuiltInRegistries.BLOCK.getValue(blockId);
        return block;
    }
}
