// Stand-in for Minecraft's BooleanProperty: a named true/false value.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BooleanProperty extends Property<Boolean> {
    /**
     * Unlike Minecraft, false comes first.
     */
    private static final List<Boolean> VALUES = List.of(false, true);

    private BooleanProperty(String name) { super(name, Boolean.class); }

    public static BooleanProperty create(String name) { return new BooleanProperty(name); }
    @Override public List<Boolean> getPossibleValues() { return VALUES; }
    @Override public String getName(Boolean value) { return value.toString(); }
}
