package dev.mite.core;

/**
 * Per-player hunger state: satiety and nutrition are the two food stats,
 * protein and phyto the nutrient stores behind them, plus insulin
 * resistance. {@link #tick} runs the passive metabolism, drain, regeneration
 * and starvation; eating refills the stats and the matching nutrient stores.
 */
public final class Metabolism {
    public int satiety = 6;
    public int nutrition = 6;

    /** Points of metabolized hunger not yet spent (four points per stat unit). */
    public float hunger;

    /** Points of drain-only hunger not yet spent (same four-to-one rate). */
    public float drain;

    public int protein = Formulas.NUTRIENT_MAX;
    public int phyto = Formulas.NUTRIENT_MAX;

    /** Consecutive ticks at zero nutrition toward the next starvation damage point. */
    public int starveTimer;

    /** Regeneration fraction accumulator toward the next healed unit. */
    public float regen;

    /** Insulin resistance units; falls by one per tick. */
    public int insulin;

    /** Current insulin resistance level; falls one level per tick while above the level of {@link #insulin}. */
    public int insulinLevel;

    /** Ticks spent asleep. */
    public int sleepTicks;

    /** Packed {@link #displayKey} last pushed to the client mirror; -1 forces the first sync. */
    public int syncedKey = -1;

    public boolean malnourished() {
        return protein == 0 || phyto == 0;
    }

    public boolean hasEnergy() {
        return satiety + nutrition > 0;
    }

    public boolean wantsFood(int cap) {
        return satiety < cap || nutrition < cap;
    }

    /**
     * One metabolism/drain tick. Returns the health-point delta: +1 per
     * regenerated unit, -1 per starvation damage point.
     */
    public int tick(int cap, float actionHunger, float acuteHumidity, boolean allowRegen, boolean lyingDown,
                    float regenEffectBonus) {
        // A lowered cap may leave stored points above it: clamp so the bar
        // never reports more than full.
        satiety = Math.min(satiety, cap);
        // Clamping before spending means a lowered cap loses the excess instead of letting it
        // drain slowly.
        nutrition = Math.min(nutrition, cap);

        // One nutrient unit drained per tick.
        protein = Math.max(protein - 1, 0);
        // Insulin resistance falls one unit per tick; the level follows one step at a time.
        insulin = Math.max(insulin - 1, 0);
        // Only one level step per tick, so a large drop in insulin takes several ticks to show.
        if (insulinLevel > Formulas.insulinLevel(insulin)) {
            insulinLevel--;
        }
        phyto = Math.max(phyto - 1, 0);

        // Malnourishment is read after this tick's nutrient drain, so the tick that empties a
        // store is already penalised.
        hunger += (Formulas.BASE_METABOLISM + actionHunger)
                * Formulas.hungerMultiplier(acuteHumidity, malnourished());
        // Drain-only points, spent from nutrition alone.
        drain += Formulas.NUTRITION_DRAIN;

        int healthDelta = 0;
        if (allowRegen && nutrition > 0) {
            // Regen uses nutrition before this tick's spending; a nutrition of zero resets the
            // accumulator.
            regen += Formulas.regenPerTick(nutrition, malnourished(), lyingDown) + regenEffectBonus;
            if (regen >= 1.0f) {
                regen -= 1.0f;
                healthDelta = 1;
                // The added hunger is spent in the loop below on the same tick.
                hunger++; // healing costs metabolized hunger
            }
        } else {
            regen = 0.0f;
        }

        // Satiety is the primary stat: metabolism spends nutrition only
        // once satiety is empty.
        while (hunger >= Formulas.HUNGER_PER_UNIT) {
            hunger -= Formulas.HUNGER_PER_UNIT;
            if (satiety > 0) {
                satiety--;
            } else if (nutrition > 0) {
                nutrition--;
            }
        }
        // Drain adds 0.0005 per tick, so one unit every 8000 ticks; an if suffices.
        if (drain >= Formulas.HUNGER_PER_UNIT) {
            drain -= Formulas.HUNGER_PER_UNIT;
            if (nutrition > 0) {
                nutrition--;
            }
        }

        if (nutrition == 0) {
            starveTimer++;
            if (starveTimer >= Formulas.STARVATION_INTERVAL) {
                starveTimer = 0;
                // Overwrites a regen +1 from the same tick, though regen cannot run at zero
                // nutrition.
                healthDelta = -1;
            }
        } else {
            starveTimer = 0;
        }
        return healthDelta;
    }

    /**
     * Eating refills satiety and nutrition, each bounded by the current cap.
     * Protein and phytonutrient foods also refill the matching nutrient store
     * by {@link Formulas#NUTRIENT_PER_FOOD_POINT} per nutrition point, up to
     * {@link Formulas#NUTRIENT_MAX}.
     */
    public void eat(int satietyPoints, int nutritionPoints, boolean proteinFood, boolean phytonutrientFood, int cap) {
        satiety = Math.min(satiety + satietyPoints, cap);
        nutrition = Math.min(nutrition + nutritionPoints, cap);
        if (proteinFood) {
            // Refill scales with nutrition points only, not satiety: 2 points add 16000.
            protein = Math.min(protein + nutritionPoints * Formulas.NUTRIENT_PER_FOOD_POINT, Formulas.NUTRIENT_MAX);
        }
        if (phytonutrientFood) {
            phyto = Math.min(phyto + nutritionPoints * Formulas.NUTRIENT_PER_FOOD_POINT, Formulas.NUTRIENT_MAX);
        }
    }

    /**
     * Eating sugar: resistance grows by {@link Formulas#INSULIN_PER_SUGAR} per
     * unit, capped at {@link Formulas#INSULIN_MAX}; the level only ever rises
     * here. Returns the previous level so the caller can react to a crossing.
     */
    public int eatSugar(int sugarUnits) {
        int previousLevel = insulinLevel;
        insulin = Math.min(insulin + Math.round(sugarUnits * Formulas.INSULIN_PER_SUGAR), Formulas.INSULIN_MAX);
        // Max, not assignment, so falling insulin here never lowers the level; tick lowers it.
        insulinLevel = Math.max(insulinLevel, Formulas.insulinLevel(insulin));
        return previousLevel;
    }

    /** Everything clients render: the two stat levels, both malnutrition flags and the insulin level. */
    public int displayKey() {
        // bits 0–7 satiety, 8–15 nutrition, 16–17 malnutrition flags, 18 and up the insulin level
        return satiety | nutrition << 8
                | (protein == 0 ? 1 << 16 : 0) | (phyto == 0 ? 1 << 17 : 0)
                | insulinLevel << 18;
    }
}
