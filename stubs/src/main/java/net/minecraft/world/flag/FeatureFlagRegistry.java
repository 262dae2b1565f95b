// Stand-in for Minecraft's FeatureFlagRegistry: hands out the set of all feature flags.
package net.minecraft.world.flag;

public final class FeatureFlagRegistry {
    public FeatureFlagSet allFlags() { return FeatureFlagSet.ALL; }
}
