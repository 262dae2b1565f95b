package dev.mite.core;

import java.util.Locale;

/** Tool and armor material tiers. */
public enum Material {
    /**
     * Argument order: durability, enchantability, max quality, damage, efficiency, harvest level.
     */
    WOOD(0.5f, 10, Quality.FINE, 0, 1.0f, 0),
    FLINT(1.0f, 0, Quality.FINE, 1, 1.25f, 1),
    OBSIDIAN(2.0f, 0, Quality.FINE, 2, 1.5f, 1),
    RUSTED_IRON(4.0f, 0, Quality.POOR, 2, 1.25f, 2),
    COPPER(4.0f, 30, Quality.EXCELLENT, 3, 1.75f, 2),
    SILVER(4.0f, 30, Quality.EXCELLENT, 3, 1.75f, 2),
    GOLD(3.0f, 50, Quality.SUPERB, 2, 1.75f, 2),
    IRON(8.0f, 30, Quality.MASTERWORK, 4, 2.0f, 3),
    ANCIENT_METAL(16.0f, 40, Quality.MASTERWORK, 4, 2.0f, 3),
    MITHRIL(64.0f, 100, Quality.LEGENDARY, 5, 2.5f, 4),
    ADAMANTIUM(256.0f, 40, Quality.LEGENDARY, 6, 3.0f, 5),
    LEATHER(1.0f, 15, Quality.FINE, 0, 1.0f, 0);

    /** Durability multiplier against base units. */
    public final float durability;

    /** Enchantability. */
    public final int enchantability;

    /** Highest craftable quality tier. */
    public final Quality maxQuality;

    /** Attack damage bonus. */
    public final int damage;

    /** Dig speed multiplier, feeds the tool speed formula. */
    public final float efficiency;

    /**
     * Kept private and read through toolHarvestLevel.
     */
    private final int level;

    Material(float durability, int enchantability, Quality maxQuality, int damage, float efficiency, int level) {
        this.durability = durability;
        this.enchantability = enchantability;
        this.maxQuality = maxQuality;
        this.damage = damage;
        this.efficiency = efficiency;
        this.level = level;
    }

    /** Stable lowercase id. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public boolean isMetal() {
        // Any constant not listed here counts as metal, so a new non-metal constant must be added.
        return this != WOOD && this != FLINT && this != OBSIDIAN && this != LEATHER;
    }

    /** Harvest tier, 0..5; leather counts like wood. */
    public int toolHarvestLevel() {
        return level;
    }

    /** Ingot crafting difficulty: durability × 100; flint is fixed at 100. */
    public float ingotDifficulty() {
        // Flint's durability would give 100 anyway; the branch pins it if that multiplier changes.
        return this == FLINT ? 100.0f : durability * 100.0f;
    }
}
