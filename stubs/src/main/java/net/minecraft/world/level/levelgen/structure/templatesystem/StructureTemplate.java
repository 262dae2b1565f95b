// Stand-in for Minecraft's StructureTemplate: a template's block and entity infos, read from a structure file's palette (default states) and blocks and placed as its blocks.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();

    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }

    public static class StructureEntityInfo {
        public final Vec3 pos;
        public final BlockPos blockPos;
        public final CompoundTag nbt;

        public StructureEntityInfo(Vec3 pos, BlockPos blockPos, CompoundTag nbt) {
            this.pos = pos;
            this.blockPos = blockPos;
            this.nbt = nbt;
        }
    }

    /** A structure file: its palette (each block's default state; no properties are read) and its blocks as positions and palette indices. */
    static StructureTemplate load(CompoundBinaryTag file) {
        List<BlockState> palette = new ArrayList<>();
        for (var entry : file.getList("palette")) {
            palette.add(BuiltInRegistries.BLOCK.getValue(Identifier.parse(((CompoundBinaryTag) entry).getString("Name"))).defaultBlockState());
        }
        StructureTemplate template = new StructureTemplate();
        for (var entry : file.getList("blocks")) {
            CompoundBinaryTag tag = (CompoundBinaryTag) entry;
            ListBinaryTag pos = tag.getList("pos");
            // Block entity NBT is dropped; Minecraft keeps it.
            template.blocks.add(new StructureBlockInfo(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)), palette.get(tag.getInt("state")), null));
        }
        return template;
    }

    /** Sets each of the template's blocks at its position from {@code origin}. */
    public void placeInWorld(ServerLevel level, BlockPos origin) {
        // Processors, rotation and block entity data are not applied, unlike Minecraft's
        // placement.
        for (StructureBlockInfo info : blocks) level.setBlock(origin.offset(info.pos().getX(), info.pos().getY(), info.pos().getZ()), info.state(), Block.UPDATE_CLIENTS);
    }
}
