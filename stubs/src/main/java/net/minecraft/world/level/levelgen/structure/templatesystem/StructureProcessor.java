// Stand-in for Minecraft's StructureProcessor: changes or drops template block and entity infos as they are placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public abstract class StructureProcessor {
    public StructureTemplate.StructureBlockInfo process(LevelReader level, BlockPos offset, BlockPos pivot,
            StructureTemplate.StructureBlockInfo raw, StructureTemplate.StructureBlockInfo info,
            StructurePlaceSettings settings, StructureTemplate template) {
        return info;
    }

    public StructureTemplate.StructureEntityInfo processEntity(LevelReader level, BlockPos offset,
            StructureTemplate.StructureEntityInfo raw, StructureTemplate.StructureEntityInfo info,
            StructurePlaceSettings settings, StructureTemplate template) {
        return info;
    }

    protected abstract MapCodec<? extends StructureProcessor> codec();
}
