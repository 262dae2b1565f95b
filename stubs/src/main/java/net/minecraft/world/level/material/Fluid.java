// Stand-in for Minecraft's Fluid: a named fluid type with its default state; empty fluid has no block.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final String family;

    protected Fluid(String family) { this.family = family; }

    public FluidState defaultFluidState() { return new FluidState(this, 0, false); }
    public boolean isSame(Fluid other) { return other == this || family.equals(((Fluid) other).family); }
    public boolean isSource(FluidState state) { return false; }
    public int getAmount(FluidState state) { return state.amount(); }
    /**
     * Only compares the tag's path with the family name, unlike Minecraft, which checks whether
     * the fluid is in the tag.
     */
    public boolean is(TagKey<Fluid> tag) { return !family.isEmpty() && tag.location().getPath().equals(family); }
    public Item getBucket() { return family.equals("water") ? Items.WATER_BUCKET : family.equals("lava") ? Items.LAVA_BUCKET : Items.AIR; }
    protected BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }
    String family() { return family; }
    @Override public String toString() { return "Fluid{" + (family.isEmpty() ? "empty" : family) + "}"; }
}
