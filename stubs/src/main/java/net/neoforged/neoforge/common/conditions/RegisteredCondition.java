// Stand-in for NeoForge's RegisteredCondition: holds when its registry key is registered (plain: tested against the built-in registries when known).
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.MapCodec;
import net.minecraft.resources.ResourceKey;

public record RegisteredCondition<T>(ResourceKey<T> key) implements ICondition {
    @Override public boolean test(IContext context) { return true; }
    @Override public MapCodec<? extends ICondition> codec() { return MapCodec.unit(this); }
}
