// Stand-in for Minecraft's ChunkGeneratorStructureState: the seed and structure placements of a level; placement search is not rebuilt.
package net.minecraft.world.level.chunk;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import org.jspecify.annotations.Nullable;

public class ChunkGeneratorStructureState {
    private final long levelSeed;

    public ChunkGeneratorStructureState(long levelSeed) { this.levelSeed = levelSeed; }

    public long getLevelSeed() { return levelSeed; }
    /**
     * Both lookups give nothing here, unlike Minecraft, which returns the structure's placements
     * and ring positions.
     */
    public List<StructurePlacement> getPlacementsForStructure(Holder<Structure> structure) { return List.of(); }
    public @Nullable List<ChunkPos> getRingPositionsFor(ConcentricRingsStructurePlacement placement) { return null; }
}
