package dev.mite.crafting;

import dev.mite.core.Material;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.jspecify.annotations.Nullable;

/**
 * Workbench tiers. A bench accepts any metal no more durable than its own
 * {@link Material}.
 */
public enum Workbench {
    /**
     * Declared in order of increasing durability, though required() sorts by durability and does
     * not rely on this order.
     */
    FLINT(Material.FLINT, .2f),
    OBSIDIAN(Material.OBSIDIAN, .2f),
    COPPER(Material.COPPER, .3f),
    SILVER(Material.SILVER, .3f),
    GOLD(Material.GOLD, .3f),
    IRON(Material.IRON, .4f),
    ANCIENT_METAL(Material.ANCIENT_METAL, .5f),
    MITHRIL(Material.MITHRIL, .6f),
    ADAMANTIUM(Material.ADAMANTIUM, .7f);

    /** The bonus for a recipe without metal. */
    public static final float NO_METAL_BONUS = .2f;

    /** The material this bench is made of. */
    public final Material material;

    /** Crafting speed bonus for recipes with metal. */
    public final float bonus;

    Workbench(Material material, float bonus) {
        this.material = material;
        this.bonus = bonus;
    }

    /** Whether this bench is hard enough to be worked on with that metal. */
    public boolean accepts(@Nullable Material hardestMetal) {
        // Equal durability is accepted; a null metal is accepted by every bench.
        return hardestMetal == null || material.durability >= hardestMetal.durability;
    }

    /** This bench's bonus, or {@link #NO_METAL_BONUS} when the recipe has no metal. */
    public float bonusFor(@Nullable Material hardestMetal) {
        // This bonus is applied only to recipes with metal; recipes without metal all get the same
        // 0.2 on any bench.
        return hardestMetal == null ? NO_METAL_BONUS : bonus;
    }

    /** The metal a bench must accept to craft this bench, or {@code null} if any will do. */
    public @Nullable Material prerequisite() {
        // The switch covers every constant, so adding a tier without a case here will not compile.
        return switch (this) {
            case FLINT, OBSIDIAN -> null;
            case COPPER, SILVER, GOLD -> Material.FLINT;
            case IRON -> Material.GOLD;
            case ANCIENT_METAL -> Material.IRON;
            case MITHRIL -> Material.ANCIENT_METAL;
            case ADAMANTIUM -> Material.MITHRIL;
        };
    }

    /** The softest bench at least this hard, or the adamantium one when none is. */
    public static Workbench required(@Nullable Material hardestMetal) {
        // Picks the bench with the lowest durability among those that accept the metal. When no
        // bench accepts it, falls back to ADAMANTIUM, even though that bench does not accept it
        // either.
        return Arrays.stream(values())
                .filter(b -> b.accepts(hardestMetal))
                .min(Comparator.comparingDouble(b -> b.material.durability))
                .orElse(ADAMANTIUM);
    }

    /** The flint bench takes the vanilla crafting table's name. */
    public String langKey() {
        return this == FLINT ? "block.minecraft.crafting_table"
                : "block.hardscrabble." + blockName();
    }

    /** The block name of this bench. */
    public String blockName() {
        // Produces a name like "iron_workbench" for IRON. Uses the root locale so the lowercasing
        // does not depend on the server's locale.
        return name().toLowerCase(Locale.ROOT) + "_workbench";
    }
}
