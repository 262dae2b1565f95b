// Stand-in for Minecraft's CookingFuel component: keys of the burn-time and speed providers of a fuel.
package net.minecraft.world.item.component;

import net.minecraft.resources.ResourceKey;

public record CookingFuel(ResourceKey<?> burnTime, ResourceKey<?> speedMultiplier) {}
