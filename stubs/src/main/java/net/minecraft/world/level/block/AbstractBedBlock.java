// Stand-in for Minecraft's AbstractBedBlock: a bed.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.level.Level;

public abstract class AbstractBedBlock extends Block {
    protected AbstractBedBlock(Properties properties) { super(properties); }
    public BedRule getBedRule(Level level, BlockPos pos) {
        boolean fixedTime = level.dimensionType().hasFixedTime();
        return new BedRule(fixedTime ? BedRule.Rule.NEVER : BedRule.Rule.WHEN_DARK, fixedTime ? BedRule.Rule.NEVER : BedRule.Rule.ALWAYS,
                fixedTime, java.util.Optional.empty());
    }
}
