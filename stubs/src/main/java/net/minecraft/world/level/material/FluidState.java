// Stand-in for Minecraft's FluidState: a fluid type, an amount (1-8) and whether it is falling.
package net.minecraft.world.level.material;

import java.util.Objects;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    /**
     * Takes any amount unchecked; Minecraft builds fluid states only from defined property values.
     */
    public FluidState(Fluid type, int amount, boolean falling) { this.type = type; this.amount = amount; this.falling = falling; }

    public Fluid getType() { return type; }
    public int amount() { return amount; }
    public boolean falling() { return falling; }
    public int getAmount() { return type.getAmount(this); }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public boolean isSource() { return type.isSource(this); }
    public boolean isSourceOfType(Fluid fluid) { return type == fluid && isSource(); }
    public boolean is(Fluid fluid) { return type == fluid; }
    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }
    public BlockState createLegacyBlock() { return type.createLegacyBlock(this); }

    @Override public boolean equals(Object o) {
        return o instanceof FluidState f && f.type == type && f.amount == amount && f.falling == falling;
    }
    @Override public int hashCode() { return Objects.hash(System.identityHashCode(type), amount, falling); }
    @Override public String toString() { return type + "[amount=" + amount + (falling ? ",falling" : "") + "]"; }
}
