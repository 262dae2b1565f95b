// Stand-in for Minecraft's StructureManager: structure lookups for a level; no structures are generated, so none are found.
package net.minecraft.world.level;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class StructureManager {
    public StructureCheckResult checkStructurePresence(ChunkPos chunk, Structure structure, StructurePlacement placement, boolean skipKnown) {
        return StructureCheckResult.START_NOT_PRESENT;
    }
    public StructureStart getStructureAt(BlockPos pos, Structure structure) { return new StructureStart(structure, null); }
    /**
     * The filter is ignored here, while the real manager tests each structure against it.
     */
    public StructureStart getStructureWithPieceAt(BlockPos pos, Predicate<Holder<Structure>> filter) { return new StructureStart(null, null); }
}
