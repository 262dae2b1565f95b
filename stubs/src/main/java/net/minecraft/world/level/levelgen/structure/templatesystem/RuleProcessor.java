// Stand-in for Minecraft's RuleProcessor: the first rule whose tests pass replaces the block, with randomness seeded by position.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class RuleProcessor extends StructureProcessor {
    private final List<ProcessorRule> rules;

    public RuleProcessor(List<ProcessorRule> rules) {
        this.rules = List.copyOf(rules);
    }

    @Override
    public StructureTemplate.StructureBlockInfo process(LevelReader level, BlockPos offset, BlockPos pivot,
            StructureTemplate.StructureBlockInfo raw, StructureTemplate.StructureBlockInfo info,
            StructurePlaceSettings settings, StructureTemplate template) {
        BlockPos p = info.pos();
        RandomSource random = RandomSource.create(((long) p.getX() * 3129871L) ^ ((long) p.getZ() * 116129781L) ^ p.getY());
        BlockState here = level.getBlockState(p);
        for (ProcessorRule rule : rules) {
            // Only the input and location tests are checked here, as Minecraft's rules also carry
            // a position test.
            if (rule.inputPredicate().test(info.state(), p, random) && rule.locPredicate().test(here, p, random)) {
                // The block entity data is passed on unchanged; Minecraft's rules can rewrite it
                // through their output modifier.
                return new StructureTemplate.StructureBlockInfo(p, rule.outputState(), info.nbt());
            }
        }
        return info;
    }

    @Override
    protected MapCodec<? extends StructureProcessor> codec() { return MapCodec.unit(this); }
}
