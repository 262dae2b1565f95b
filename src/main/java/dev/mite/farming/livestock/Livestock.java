package dev.mite.farming.livestock;

/**
 * Animal welfare: three needs that decay over time — food, water and sunlight — a
 * {@link #sickness} counter that runs up while any need is unmet (or the animal is
 * crowded) and back down once they are met, and damage once sickness is chronic and
 * food or water is empty.
 */
public final class Livestock {
    /** Per-tick rates. */
    static final float FOOD_DECAY      = 1f / 48_000;  // empty after 48000 ticks
    static final float WATER_DECAY     = 1f / 24_000;  // empty after 24000 ticks
    static final float SUN_DECAY       = 1f / 48_000;  // shade wastes at the same pace as food
    /** Full from empty after 2400 ticks of grazing. */
    static final float GRAZE           = 1f / 2_400;
    static final float SUN_GAIN       = 1f / 2_000;

    /** Sickness ticks at which the animal counts as sick... */
    static final int SICK              = 20 * 60 * 10;
    /** ...and at which it is dying in earnest. */
    static final int DYING             = 20 * 60 * 40;
    /** While dying, one damage per this many ticks of gap. */
    static final int TICKS_PER_DAMAGE  = 20 * 20;

    /** Minimum food and water for a healthy animal to be productive. */
    static final float PRODUCTIVE      = 0.25f;
    /** At or above this food level the animal refuses feeding. */
    static final float HUNGRY          = 0.9f;
    /** What one feeding is worth. */
    static final float FEED            = 0.5f;
    /** Longest gap, in ticks, that a single update catches up on. */
    static final long MAX_GAP = 24_000L;

    public float food       = 1f;
    public float water      = 1f;
    public float sunlight   = 1f;
    public int   sickness    = 0;
    /** Anchor for catch-up decay — {@code Long.MIN_VALUE} = never evaluated. */
    public long  lastEvalTick = Long.MIN_VALUE;
    /** Food gained from grazing in the last {@link #update}. */
    public float eaten;

    /**
     * The whole needs pass: decay scaled by the gap (clamped to {@link #MAX_GAP}), grazing,
     * drinking, sunlight and sickness. Returns the damage owed for this pass, which is
     * non-zero only once sickness has reached {@link #DYING} while food or water is empty.
     */
    public float update(long dt, boolean grazing, boolean drinking, boolean sun, boolean crowded) {
        // Negative gaps, such as from a clock going back, count as zero; long absences cap at one
        // day so catch-up cannot kill outright.
        dt = Math.clamp(dt, 0, MAX_GAP);
        food = Math.max(0f, food - dt * FOOD_DECAY);
        // Grazing can refill at most the current deficit.
        float deficit = 1f - food;
        // Example: food 0.9 after a 2400-tick gap of grazing gains min(0.1, 1.0) = 0.1, leaving
        // food at exactly 1.
        eaten = grazing ? Math.min(deficit, dt * GRAZE) : 0f;
        food += eaten;
        // Drinking refills water fully in one pass rather than by rate.
        water   = drinking ? 1f : Math.max(0f, water - dt * WATER_DECAY);
        sunlight = sun
                ? Math.min(1f, sunlight + dt * SUN_GAIN)
                : Math.max(0f, sunlight - dt * SUN_DECAY);

        // Exact zero comparisons work because each need is clamped with Math.max(0f, ...), so it
        // lands on 0 rather than below it.
        boolean unmet = food == 0 || water == 0 || sunlight == 0 || crowded;
        // Ticks of this gap spent at DYING, should sickness get there.
        long dying = sickness + dt - DYING;
        // Sickness moves by the whole gap, clamped between 0 and DYING.
        sickness = (int) (unmet
                ? Math.min((long) DYING, sickness + dt)
                : Math.max(0, sickness - dt));

        // Damage needs both chronic sickness and empty food or water; sunlight or crowding alone
        // can hold sickness at DYING without hurting.
        if (sickness < DYING || (food != 0 && water != 0)) {
            return 0;
        }
        // Damage scales with the ticks of the gap spent dying: a full 24000-tick gap spent dying
        // owes 60 damage, a single tick owes 1/400.
        return Math.min(dt, dying) / (float) TICKS_PER_DAMAGE;
    }

    public boolean sick() { return sickness >= SICK; }

    /** Not sick, and food and water are both at least {@link #PRODUCTIVE}. */
    public boolean productive() {
        return !sick() && food >= PRODUCTIVE && water >= PRODUCTIVE;
    }

    /** One feeding. Returns false when the animal is not hungry enough to eat. */
    public boolean feed() {
        // Refusal keys on food only, so a thirsty but fed animal still declines.
        if (food >= HUNGRY) {
            return false;
        }
        food = Math.min(1f, food + FEED);
        return true;
    }
}
