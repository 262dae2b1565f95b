package dev.mite.core;

/**
 * Every tool type with its component count and wear rates. The component
 * count multiplies durability: 400 × components × material multiplier ×
 * quality modifier.
 */
public enum ToolType {
    // components 1
    SHOVEL(1, 0.5f, 1.0f),
    /**
     * Blocks and attacks both cost 4/3 per use, which rounds to 133 wear.
     */
    HATCHET(1, 4f / 3f, 4f / 3f),
    KNIFE(1, 2.0f, 0.5f),
    DAGGER(1, 2.0f, 0.5f),
    CUDGEL(1, 0.25f, 0.25f),
    // components 2
    SWORD(2, 2.0f, 0.5f),
    HOE(2, 2.0f, 2.0f),
    SHEARS(2, 1.0f, 2.0f),
    CLUB(2, 0.25f, 0.25f),
    // components 3
    PICKAXE(3, 1.0f, 1.0f),
    AXE(3, 1.0f, 1.0f),
    // components 4
    BATTLE_AXE(4, 1.25f, 0.75f),
    MATTOCK(4, 0.8f, 1.0f),
    // components 5
    WAR_HAMMER(5, 2f / 3f, 2f / 3f),
    /**
     * Listed after WAR_HAMMER but has 2 components; only the numeric value matters, not the
     * grouping comments.
     */
    SCYTHE(2, 2.0f, 1.0f),
    SPEAR(1, 2.0f, 0.5f);

    /** Component count; multiplies durability. */
    public final int components;

    /** Durability spent per block broken, times block hardness. */
    public final float blockRate;

    /** Durability spent per entity attacked. */
    public final float attackRate;

    ToolType(int components, float blockRate, float attackRate) {
        this.components = components;
        this.blockRate = blockRate;
        this.attackRate = attackRate;
    }
}
