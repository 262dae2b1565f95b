package dev.mite.player;

import dev.mite.core.Formulas;

/**
 * The XP curve arithmetic.
 */
public final class XpCurve {

  private XpCurve() { }

  /** The highest total XP, at level 200. */
  public static final int MAX_XP = Formulas.xpForLevel(Formulas.MAX_LEVEL);

  /** Clamps to the range the curve can express. */
  public static int clamp(long xp) {
    // The floor of -800 allows negative XP below level zero.
    return (int) Math.clamp(xp, Formulas.MIN_XP, MAX_XP);
  }

  /** Adds XP, saturating instead of wrapping. */
  public static int add(int xp, int amount) {
    // Widened to long so adding two large ints cannot wrap before clamping.
    return clamp((long) xp + amount);
  }

  /** The raw points between the start and end of a level's bar. */
  public static int span(int level) {
    // Example: if level 3 starts at 27 and level 4 at 40, the span is 13.
    return Formulas.xpForLevel(level + 1) - Formulas.xpForLevel(level);
  }

  /** Points into the current level's bar. */
  public static int pointsInLevel(int xp) {
    return xp - Formulas.xpForLevel(Formulas.levelForXp(xp));
  }

  /**
   * The fraction of the current level's bar filled.
   */
  public static float progress(int xp) {
    // Always in [0, 1), since points in a level stay below its span.
    return (float) pointsInLevel(xp) / span(Formulas.levelForXp(xp));
  }

  /**
   * Adds whole levels, keeping the points into the bar as far as the new level's bar allows.
   */
  public static int addLevels(int xp, int delta) {
    // Widened to long so an extreme delta cannot overflow before clamping to -40..200.
    int level = Math.clamp(
        (long) Formulas.levelForXp(xp) + delta,
        Formulas.MIN_LEVEL, Formulas.MAX_LEVEL);

    // Keeps the points into the bar, but at most one below the new bar's span so the result stays
    // on that level.
    return clamp(Formulas.xpForLevel(level) + Math.min(pointsInLevel(xp), span(level) - 1));
  }

  /**
   * What a death costs, as a config value.
   */
  public enum DeathPenalty {

    /** Uses {@link Formulas#xpAfterDeath}. */
    R196_CODE,

    /**
     * Above level zero, lose all XP, a third of which drops; otherwise lose one level.
     */
    WIKI_THIRD,

    /** Lose one level's worth of XP. */
    MCMOD_LEVEL;

    /**
     * The XP that survives a death.
     */
    public int xpAfterDeath(int xp) {
      return switch (this) {
        case R196_CODE -> Formulas.xpAfterDeath(xp);
        case WIKI_THIRD -> Formulas.levelForXp(xp) > 0 ? 0 : loseLevel(xp);
        case MCMOD_LEVEL -> loseLevel(xp);
      };
    }

    /**
     * The XP a death drops.
     */
    public int droppedXp(int xp) {
      // Example: 90 XP above level zero drops 30 under WIKI_THIRD; every other penalty drops
      // nothing.
      return this == WIKI_THIRD && Formulas.levelForXp(xp) > 0 ? xp / 3 : 0;
    }

    /** Loses one level, clamping at the lowest level. */
    private static int loseLevel(int xp) {
      // Returns the start of the lower level, so the progress within the bar is lost as well.
      return Formulas.xpForLevel(Math.max(Formulas.MIN_LEVEL, Formulas.levelForXp(xp) - 1));
    }
  }
}
