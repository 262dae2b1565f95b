// Stand-in for Minecraft's IglooPieces: the igloo piece and the placement settings it is placed with.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class IglooPieces {
    public static class IglooPiece {
        private final Identifier template;
        private final BlockPos pos;
        private final StructurePlaceSettings placeSettings;

        public IglooPiece(StructureTemplateManager manager, Identifier template, BlockPos pos, Rotation rotation, int down) {
            this.template = template;
            this.pos = pos;
            // Settings ignore the rotation; Minecraft sets it, a pivot and a processor skipping
            // structure blocks.
            this.placeSettings = makeSettings();
        }

        public StructurePlaceSettings placeSettings() { return placeSettings; }

        private static StructurePlaceSettings makeSettings() { return new StructurePlaceSettings(); }
    }
}
