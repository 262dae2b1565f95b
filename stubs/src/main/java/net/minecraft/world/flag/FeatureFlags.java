// Stand-in for Minecraft's FeatureFlags: the feature flag registry and the vanilla set.
package net.minecraft.world.flag;

public final class FeatureFlags {
    private FeatureFlags() {}

    public static final FeatureFlagRegistry REGISTRY = new FeatureFlagRegistry();
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.ALL;
    public static final FeatureFlagSet DEFAULT_FLAGS = FeatureFlagSet.ALL;
}
