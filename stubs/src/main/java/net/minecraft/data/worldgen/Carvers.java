// Stand-in for Minecraft's Carvers: keys of the vanilla carvers and a bootstrap registering them with their vanilla probabilities.
package net.minecraft.data.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.carver.CanyonWorldCarver;
import net.minecraft.world.level.levelgen.carver.CaveWorldCarver;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraft.world.level.levelgen.heightproviders.UniformHeight;

public final class Carvers {
    private Carvers() {}

    public static final ResourceKey<WorldCarver<?>> CAVE = key("cave");
    public static final ResourceKey<WorldCarver<?>> CANYON = key("canyon");
    public static final ResourceKey<WorldCarver<?>> NETHER_CAVE = key("nether_cave");

    private static ResourceKey<WorldCarver<?>> key(String path) {
        return ResourceKey.create(Registries.CARVER, Identifier.withDefaultNamespace(path));
    }

    public static void bootstrap(BootstrapContext<WorldCarver<?>> context) {
        // Each carver gets only a probability and a height range here. The game's carver
        // configurations also set scale, lava level and replaceable blocks.
        context.register(CAVE, new CaveWorldCarver(0.15F, UniformHeight.of(VerticalAnchor.aboveBottom(8), VerticalAnchor.absolute(180))));
        context.register(CANYON, new CanyonWorldCarver(0.01F, UniformHeight.of(VerticalAnchor.absolute(10), VerticalAnchor.absolute(67)), null, null));
        context.register(NETHER_CAVE, new CaveWorldCarver(0.2F, UniformHeight.of(VerticalAnchor.absolute(0), VerticalAnchor.belowTop(1))));
    }
}
