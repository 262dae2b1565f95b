package dev.mite.core;

/**
 * Quality tiers, ordinal-ordered from worst to best. Tiers above AVERAGE
 * double the crafting difficulty factor per step: 2^(ordinal - AVERAGE).
 */
public enum Quality {
    WRETCHED(0.5f),
    POOR(0.75f),
    AVERAGE(1.0f),
    FINE(1.5f),
    EXCELLENT(2.0f),
    SUPERB(2.5f),
    MASTERWORK(3.0f),
    LEGENDARY(3.5f);

    /** Tool durability multiplier against base units. */
    public final float durabilityModifier;

    Quality(float durabilityModifier) {
        this.durabilityModifier = durabilityModifier;
    }

    /** Crafting difficulty factor: 1 up to Average, then doubling per tier. */
    public float difficultyFactor() {
        if (ordinal() <= AVERAGE.ordinal()) {
            return 1.0f;
        }
        // FINE gives 2, LEGENDARY gives 32.
        return (float) Math.pow(2.0, ordinal() - AVERAGE.ordinal());
    }

    /** XP cost of crafting at this tier: zero up to Average, then item difficulty × factor / 5. */
    public int xpCost(float itemDifficulty) {
        if (ordinal() <= AVERAGE.ordinal()) {
            return 0;
        }
        // FINE at difficulty 100 costs 40 XP.
        return Math.round(itemDifficulty * difficultyFactor() / 5.0f);
    }

    /**
     * The quality a craft produces: the desired tier capped at the material's
     * maximum, stepping down until the XP cost is affordable. Tiers up to
     * Average cost nothing, so they are granted even with negative XP.
     */
    public static Quality resolve(Quality desired, Quality materialMax, float difficulty, int xp) {
        Quality q = desired.ordinal() > materialMax.ordinal() ? materialMax : desired;
        // Stops at Average, so Wretched or Poor requests are returned as is, even if material max
        // is higher.
        while (q.ordinal() > AVERAGE.ordinal() && q.xpCost(difficulty) > xp) {
            // Relies on tiers being declared in ascending order.
            q = values()[q.ordinal() - 1];
        }
        return q;
    }
}
