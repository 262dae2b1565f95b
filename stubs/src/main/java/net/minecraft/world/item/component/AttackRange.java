// Stand-in for Minecraft's AttackRange component: reach limits of a weapon.
package net.minecraft.world.item.component;

public record AttackRange(float minReach, float maxReach, float minCreativeReach, float maxCreativeReach, float hitboxMargin, float mobFactor) {}
