// Stand-in for Minecraft's ExplosionDamageCalculator: decides block resistance and entity damage for an explosion.
package net.minecraft.world.level;

/**
 * This has no methods here, unlike Minecraft's.
 */
public class ExplosionDamageCalculator {
}
