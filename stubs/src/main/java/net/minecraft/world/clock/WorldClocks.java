// Stand-in for Minecraft's WorldClocks: keys of the vanilla clocks, registered in the clock registry on first use.
package net.minecraft.world.clock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class WorldClocks {
    private WorldClocks() {}

    public static final ResourceKey<WorldClock> OVERWORLD = register("overworld");

    private static ResourceKey<WorldClock> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry<WorldClock> registry = BuiltInRegistries.registry(Registries.WORLD_CLOCK);
        if (!registry.containsKey(id)) Registry.register(registry, id, new WorldClock());
        return ResourceKey.create(Registries.WORLD_CLOCK, id);
    }
}
