// Stand-in for Minecraft's IntegerProperty: a named whole-number range min..max.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IntegerProperty extends Property<Integer> {
    private final int min, max;
    private final List<Integer> values;

    /**
     * Unlike Minecraft, throws nothing for a negative min or a max not above min.
     */
    private IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        this.min = min; this.max = max;
        List<Integer> v = new ArrayList<>();
        for (int i = min; i <= max; i++) v.add(i);
        values = Collections.unmodifiableList(v);
    }

    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }
    public int min() { return min; }
    public int max() { return max; }
    @Override public List<Integer> getPossibleValues() { return values; }
    @Override public String getName(Integer value) { return value.toString(); }
}
