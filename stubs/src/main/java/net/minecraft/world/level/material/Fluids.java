// Stand-in for Minecraft's Fluids: empty, water and lava (each with its flowing form).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    private Fluids() {}

    public static final Fluid EMPTY = new Fluid("");
    public static final FlowingFluid WATER = new FlowingFluid("water", true, () -> Blocks.WATER);
    public static final FlowingFluid FLOWING_WATER = new FlowingFluid("water", false, () -> Blocks.WATER);
    public static final FlowingFluid LAVA = new FlowingFluid("lava", true, () -> Blocks.LAVA);
    public static final FlowingFluid FLOWING_LAVA = new FlowingFluid("lava", false, () -> Blocks.LAVA);

    static {
        WATER.other = FLOWING_WATER; FLOWING_WATER.other = WATER;
        LAVA.other = FLOWING_LAVA; FLOWING_LAVA.other = LAVA;
    }
}
