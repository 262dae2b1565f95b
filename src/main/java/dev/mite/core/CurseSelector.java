package dev.mite.core;

import java.util.SplittableRandom;

/**
 * Deterministic curse roll for the witch bargain: each player gets one curse,
 * picked by a roll seeded from the witch seed and the player name. The same
 * inputs always give the same curse, and each roll takes exactly one
 * {@link SplittableRandom#nextInt} draw.
 */
public final class CurseSelector {
    private CurseSelector() {}

    /** Roll a curse index in {@code [0, count)}. */
    public static int select(long witchSeed, String playerName, int count) {
        // The sum may wrap on overflow, which is fine for a seed; nextInt throws unless count is
        // positive, and a null name throws.
        return new SplittableRandom(witchSeed + playerName.hashCode()).nextInt(count);
    }
}
