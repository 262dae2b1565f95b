package dev.mite.player;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;

/**
 * Movement helpers for players.
 */
public final class PlayerMovement {

  private PlayerMovement() {
  }

  private static final Identifier SPRINTING = Identifier.withDefaultNamespace("sprinting");

  /** Vanilla's multiplier on motion while sprinting. */
  private static final double SPRINT_FACTOR = 1.3D;

  /**
   * The player's current movement speed relative to their base speed, ignoring sprint.
   *
   * @return the factor to apply to a vertical step, or {@code 1} to change nothing
   */
  public static double climbFactor(LivingEntity entity) {
    // Non-players keep their normal step.
    if (!(entity instanceof Player)) {
      return 1D;
    }

    AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
    // A zero or negative base would divide by zero or flip the sign below.
    if (speed == null || speed.getBaseValue() <= 0D) {
      return 1D;
    }

    // Divide the sprint multiplier back out.
    boolean sprinting = speed.getModifier(SPRINTING) != null;
    // Example: base 0.1, sprinting at 0.13 gives current 0.1 and factor 1.0; a slowness effect at
    // 0.085 without sprint gives 0.85.
    double current = speed.getValue() / (sprinting ? SPRINT_FACTOR : 1D);

    return current / speed.getBaseValue();
  }

  /**
   * Whether the block is a fence and the colliding entity is a player.
   */
  public static boolean hopsFence(Block block, CollisionContext context) {
    // Only a player colliding with a fence qualifies; a context with no entity returns false.
    return block instanceof FenceBlock
        && context instanceof EntityCollisionContext c
        && c.getEntity() instanceof Player;
  }
}
