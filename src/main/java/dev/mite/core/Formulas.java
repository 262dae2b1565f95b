package dev.mite.core;

/**
 * Design formulas and balance constants. Pure functions and dimensionless
 * values only; nothing here depends on Minecraft types.
 */
public final class Formulas {
    /** Lowest reachable level. */
    public static final int MIN_LEVEL = -40;

    /** Highest reachable level. */
    public static final int MAX_LEVEL = 200;

    /** Total earned XP never sinks below this floor, i.e. level -40. */
    public static final int MIN_XP = -800;

    /** Crafting never takes fewer than this many ticks. */
    public static final int MIN_CRAFT_TICKS = 25;

    /** Passive metabolism, points per tick. */
    public static final float BASE_METABOLISM = 0.002f;

    /** Accumulated hunger points that cost one stat unit. */
    public static final float HUNGER_PER_UNIT = 4.0f;

    /** Nutrient store capacity. */
    public static final int NUTRIENT_MAX = 160_000;

    /** Nutrient units added per food point eaten. */
    public static final int NUTRIENT_PER_FOOD_POINT = 8000;

    /** Ticks at zero nutrition between starvation damage points. */
    public static final int STARVATION_INTERVAL = 500;

    /** Insulin units added per sugar unit. */
    public static final float INSULIN_PER_SUGAR = 4.8f;

    /** Insulin resistance cap. */
    public static final int INSULIN_MAX = 192_000;

    private Formulas() {}

    // ---- XP and level ----

    /** Cumulative XP total required to be exactly at {@code level} (and not above it). */
    public static int xpForLevel(int level) {
        // Both branches meet at zero; level 1 needs 30, level 2 needs 70, level -1 sits at -20,
        // and -40 at MIN_XP.
        return level >= 0 ? 5 * level * level + 25 * level : 20 * level;
    }

    /** Exact inverse of {@link #xpForLevel} over the whole range: the level carried by {@code xp} total points. */
    public static int levelForXp(int xp) {
        if (xp < 0) {
            // Rounds toward more negative levels: -1 to -20 give -1, -21 gives -2; clamped at
            // MIN_LEVEL.
            return Math.max(MIN_LEVEL, -((-xp + 19) / 20));
        }
        int level = 0;
        // Linear scan, at most MAX_LEVEL steps; xp beyond the level-200 total still reports 200.
        while (level < MAX_LEVEL && xpForLevel(level + 1) <= xp) {
            level++;
        }
        return level;
    }

    /** Maximum health from the level buckets 0, 5, 10, …, between 6 and 20. */
    public static int maxHealth(int level) {
        // floorDiv makes negative levels drop a bucket: level -1 gives 4, clamped up to 6; level
        // 35 and above give 20.
        return Math.clamp(6 + Math.floorDiv(level, 5) * 2, 6, 20);
    }

    /** Player food points cap at the maximum-health value. */
    public static int foodCap(int level) {
        return maxHealth(level);
    }

    /** Flat speed bonus, +0.02 (2%) per level; negative below level zero. */
    public static float levelSpeedBonus(int level) {
        return 0.02f * level;
    }

    /** Melee damage multiplier from level: 0.5% per level above zero, 2% per level below. */
    public static float meleeFactor(int level) {
        return level >= 0 ? 1.0f + 0.005f * level : 1.0f + 0.02f * level;
    }

    /** Death penalty: a total of 30 or more resets to zero, a lower total loses 30, floored at {@link #MIN_XP}. */
    public static int xpAfterDeath(int totalXp) {
        // Exactly 30 resets to zero; 29 gives -1, and -790 gives MIN_XP.
        return totalXp >= 30 ? 0 : Math.max(MIN_XP, totalXp - 30);
    }

    // ---- Tool stats ----

    /** Durability: 400 × components × material multiplier × quality modifier, rounded. */
    public static int toolDurability(ToolType type, Material material, Quality quality) {
        return Math.round(400 * type.components * material.durability * quality.durabilityModifier);
    }

    /** Dig speed 4.0 × efficiency × component scale; hatchet 0.5, heavy tools 0.75, others 1.0. */
    public static float toolSpeed(ToolType type, Material material) {
        float componentScale = switch (type) {
            case HATCHET -> 0.5f;
            case BATTLE_AXE, WAR_HAMMER, MATTOCK -> 0.75f;
            default -> 1.0f;
        };
        return 4.0f * material.efficiency * componentScale;
    }

    /** Durability spent per block: hardness × tool rate × 100, at least rate × 5 and at least 1. */
    public static int blockWear(float hardness, ToolType type) {
        float rate = type.blockRate;
        // Wear floors at one twentieth of the hardness term's rate: a pickaxe on hardness 0 still
        // costs 5, never below 1.
        return Math.max(Math.round(Math.max(hardness * 100.0f * rate, 100.0f * rate / 20.0f)), 1);
    }

    /** Durability spent per attacked entity: rate × 100, at least 1. */
    public static int attackWear(ToolType type) {
        return Math.max(Math.round(100.0f * type.attackRate), 1);
    }

    // ---- Manual crafting time ----

    /**
     * Raw crafting period in ticks: at least {@link #MIN_CRAFT_TICKS}, one tick
     * per difficulty point up to difficulty 100, then 100 plus the excess
     * raised to the power 0.8.
     */
    public static int rawCraftPeriod(float difficulty) {
        if (difficulty < MIN_CRAFT_TICKS) {
            return MIN_CRAFT_TICKS;
        } else if (difficulty <= 100.0f) {
            return Math.round(difficulty);
        }
        // Continuous at 100: difficulty 101 gives 101, and 132 gives 100 + 32^0.8, which rounds to
        // 116.
        return (int) Math.round(Math.pow(difficulty - 100.0f, 0.8)) + 100;
    }

    /**
     * Actual crafting period: raw period, doubled when conditions are not
     * ideal, divided by the level and bench speed bonuses, floored at
     * {@link #MIN_CRAFT_TICKS}.
     */
    public static int craftTicks(float difficulty, int playerLevel, float usefulBenchSquares, boolean conditionsNotIdeal) {
        int period = rawCraftPeriod(difficulty) * (conditionsNotIdeal ? 2 : 1);
        // A strongly negative level can make the divisor zero or negative; at zero the quotient is
        // infinite and rounds to Integer.MAX_VALUE.
        return Math.max(Math.round(period / (1.0f + levelSpeedBonus(playerLevel) + usefulBenchSquares)), MIN_CRAFT_TICKS);
    }

    // ---- Healing ----

    /**
     * Health healed per tick by the regeneration effect: one point per 50
     * ticks, the interval halved per amplifier level, at least one tick.
     */
    public static float regenEffectPerTick(int amplifier) {
        // The amplifier is capped at 31 because int shifts use only the low five bits; amplifier 5
        // and up give one point per tick.
        int ticksPerHealth = Math.max(50 >> Math.min(amplifier, 31), 1);
        return 1.0f / ticksPerHealth;
    }

    /** Regeneration per tick, growing with nutrition; quartered when malnourished, quadrupled in bed. */
    public static float regenPerTick(int nutritionUnits, boolean malnourished, boolean inBed) {
        float rate = 0.0004f + nutritionUnits * 0.00002f;
        if (malnourished) {
            rate *= 0.25f;
        }
        if (inBed) {
            rate *= 4.0f;
        }
        return rate;
    }

    // ---- Hunger modifiers ----

    /** Hunger multiplier: acute humidity and malnutrition (+0.5) add up. */
    public static float hungerMultiplier(float acuteHumidity, boolean malnourished) {
        return 1.0f + acuteHumidity + (malnourished ? 0.5f : 0.0f);
    }

    public enum Climate {
        TEMPERATE,
        /** Cold biomes: immersion humidity doubled, sky value not. */
        FROZEN,
        /** Hot biomes: humidity is zero outright. */
        HOT
    }

    /**
     * Acute humidity: rain 0.25, storm 0.5, feet in water 0.25, head in water
     * 0.5 (immersion doubled in frozen climates). The values do not stack, the
     * largest wins, plus 0.125 with feet in water during rain without a storm.
     * Hot climates read zero regardless.
     */
    public static float humidity(boolean raining, boolean thundering, boolean feetInWater, boolean headInWater, Climate climate) {
        if (climate == Climate.HOT) {
            return 0.0f;
        }
        float weather = thundering ? 0.5f : raining ? 0.25f : 0.0f;
        int mult = climate == Climate.FROZEN ? 2 : 1;
        float immersion = (headInWater ? 0.5f : feetInWater ? 0.25f : 0.0f) * mult;
        // Frozen head immersion gives 1.0. The rain bonus requires feet in water even if the head
        // is also under.
        return Math.max(weather, immersion) + (raining && !thundering && feetInWater ? 0.125f : 0.0f);
    }

    // ---- Insulin resistance ----

    /** Resistance thresholds for levels 1..3. */
    public static final int[] INSULIN_THRESHOLDS = {48_000, 96_000, 144_000};

    /** Duration of the insulin nausea effect, in ticks. */
    public static final int INSULIN_NAUSEA_TICKS = 400;

    /**
     * Resistance level for a resistance value: the number of thresholds
     * reached, 0..3. Derived from {@link #INSULIN_THRESHOLDS} so the two
     * cannot drift apart.
     */
    public static int insulinLevel(int resistance) {
        int level = 0;
        while (level < INSULIN_THRESHOLDS.length && resistance >= INSULIN_THRESHOLDS[level]) {
            level++;
        }
        return level;
    }

    /** Poison duration in ticks from the response value: response / 48, at least 100. */
    public static int insulinPoisonTicks(int response) {
        return Math.max(response / 48, 100);
    }

    /** Satiety points lost on the glucose crash: 1 per 1000 sugar units, at least 1. */
    public static int insulinSatietyPenalty(int sugarUnits) {
        return Math.max(sugarUnits / 1000, 1);
    }

    // ---- Food bar mirror ----

    /** Vanilla-scale food level mirror of the metabolism state: nutrition/cap mapped onto 20 points. */
    public static int foodLevelMirror(int nutrition, int cap) {
        // cap must be non-zero; with integer-like inputs, 3 of 6 maps to 10.
        return Math.clamp(Math.round(nutrition * 20.0f / cap), 0, 20);
    }

    // ---- Smithing heat and veins ----

    /** Heat available to the furnace: fuel heat capped by the furnace's maximum. */
    public static int effectiveHeat(int fuelHeat, int fuelCap) {
        return Math.min(fuelHeat, fuelCap);
    }

    /** The smelt gate: the effective heat must reach the required heat. */
    public static boolean canSmelt(int fuelHeat, int fuelCap, int metalHeat) {
        return effectiveHeat(fuelHeat, fuelCap) >= metalHeat;
    }

    /** Depth mapping of a legacy Y: below 64 the depth is stretched to 2y - 64; from 64 up it is unchanged. */
    public static int mapDepth(int y) {
        return y < 64 ? 2 * y - 64 : y;
    }

    /** Depth-scaled vein size: 1.5 × {@code size} at {@code minY}, shrinking linearly to half at
     *  {@code maxY}, at least 1. */
    public static int depthScaledVeinSize(int size, int y, int minY, int maxY) {
        // A degenerate range (maxY <= minY) treats every y as deepest, giving 1.5 × size.
        float deepness = maxY > minY ? Math.clamp((float) (y - minY) / (maxY - minY), 0.0f, 1.0f) : 0.0f;
        return Math.max(1, Math.round(size * (1.5f - deepness)));
    }

    // ---- Hunger gains ----

    // Action hunger costs, added to the metabolism accumulators like the
    // passive cost.
    public static final float NUTRITION_DRAIN       = 0.0005f;  // 25% of 0.002
    public static final float ZERO_ENERGY_WALK      = 0.75f;
    public static final float HUNGER_PLACE          = 0.025f;
    public static final float HUNGER_TILL           = 0.025f;
    /**
     * Derived as 200 drain ticks' worth of nutrition drain, 0.1.
     */
    public static final float HUNGER_THROW          = 200.0f * NUTRITION_DRAIN;
    public static final float HUNGER_BOW_TICK       = 0.005f;
    public static final float VANILLA_BREAK         = 0.005f;
    public static final float VANILLA_JUMP          = 0.05f;
    public static final float VANILLA_SPRINT_JUMP   = 0.2f;
    public static final float HUNGER_BREAK          = 0.025f;
    public static final float HUNGER_ATTACK         = 0.3f;
    /**
     * Four times the vanilla jump cost, 0.2; the sprint jump is 0.8.
     */
    public static final float HUNGER_JUMP           = 4  * VANILLA_JUMP;
    public static final float HUNGER_SPRINT_JUMP    = 4  * VANILLA_SPRINT_JUMP;
}
