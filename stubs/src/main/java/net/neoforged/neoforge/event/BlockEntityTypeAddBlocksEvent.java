// Stand-in for NeoForge's BlockEntityTypeAddBlocksEvent: records extra blocks that a block entity type accepts.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BlockEntityTypeAddBlocksEvent extends Event implements IModBusEvent {
    private final Map<Object, List<Block>> added = new LinkedHashMap<>();

    public void modify(ResourceKey<BlockEntityType<?>> type, Block... blocks) {
        added.computeIfAbsent(type, k -> new ArrayList<>()).addAll(List.of(blocks));
    }

    public void modify(BlockEntityType<?> type, Block... blocks) {
        added.computeIfAbsent(type, k -> new ArrayList<>()).addAll(List.of(blocks));
    }

    public Map<Object, List<Block>> getAdded() { return added; }
}
