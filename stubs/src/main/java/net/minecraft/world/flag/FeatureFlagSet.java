// Stand-in for Minecraft's FeatureFlagSet: a set of enabled feature flags (all vanilla features here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    static final FeatureFlagSet ALL = new FeatureFlagSet();

    /**
     * Always true here, unlike Minecraft, which compares the flag bits.
     */
    public boolean isSubsetOf(FeatureFlagSet other) { return true; }
}
