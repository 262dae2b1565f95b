// Stand-in for Minecraft's Timelines: keys of the vanilla timelines the tree names.
package net.minecraft.world.timeline;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Timelines {
    private Timelines() {}

    public static final ResourceKey<Timeline> MOON = ResourceKey.create(Registries.TIMELINE, Identifier.withDefaultNamespace("moon"));
}
