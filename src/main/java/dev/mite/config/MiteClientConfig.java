/*
 * Builds a config spec of three on/off interface preferences, all defaulting to true and split
 * into the hints, hud and tooltip sections. The static block fills the builder in order and ends
 * by building SPEC. The three public values are the handles through which other code reads each
 * preference.
 */
package dev.mite.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * MITE client options. The interface preferences a player picks in the menu
 * rather than in a world file.
 */
public final class MiteClientConfig {

    private MiteClientConfig() {}

    /**
     * Each push opens a named section and the matching pop closes it, so every define lands under
     * the section pushed just before it. Leaving out a pop would nest the next section inside the
     * previous one.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue CONTEXTUAL_HINTS;
    public static final ModConfigSpec.BooleanValue SHOW_INDICATORS;
    public static final ModConfigSpec.BooleanValue DURABILITY_AS_PERCENT;

    static {
        B.push("hints");
        CONTEXTUAL_HINTS = B.comment(
                "EF-UI-06: show the one-time help messages (first bare-hand log, gravel, night, malnutrition, workbench refusal).",
                "EF-UI-06 : affiche les messages d'aide uniques (première bûche à mains nues, gravier, nuit, malnutrition, refus d'établi).")
            .define("contextual_hints", true);
        B.pop();

        B.push("hud");
        SHOW_INDICATORS = B.comment(
                "EF-UI-01: show the nutrient, insulin and energy glyphs left of the food bar.",
                "EF-UI-01 : affiche les glyphes de nutriments, d'insuline et d'énergie à gauche de la barre de nourriture.")
            .define("show_indicators", true);
        B.pop();

        B.push("tooltip");
        DURABILITY_AS_PERCENT = B.comment(
                "EF-UI-03: durability line in percent; false shows the remaining and maximum points.",
                "EF-UI-03 : ligne de durabilité en pourcentage ; false affiche les points restants et maximum.")
            .define("durability_as_percent", true);
        B.pop();

        SPEC = B.build();
    }

    public static final ModConfigSpec SPEC;
}
