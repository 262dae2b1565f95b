package dev.mite.player;

import net.minecraft.world.entity.player.Player;

/**
 * The player's level, for everything that only needs to read it.
 */
public final class PlayerLevel {

  private PlayerLevel() {
  }

  /**
   * Derived from raw XP on every call; no level is stored.
   */
  public static int get(Player player) {
    return ProgressionService.level(player);
  }
}
