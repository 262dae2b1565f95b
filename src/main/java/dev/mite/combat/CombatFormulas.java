package dev.mite.combat;

import dev.mite.core.Material;
import dev.mite.core.ToolType;

/**
 * Combat tuning: damage, attack speed, armor and archery values as pure functions of tool type
 * and material.
 */
public final class CombatFormulas {

    private CombatFormulas() {}

    // -- weapons ------------------------------------------------------------------------------

    /** Player's built-in attack damage and attack speed. */
    public static final double PLAYER_BASE_DAMAGE = 1;
    public static final double PLAYER_BASE_SPEED = 4;

    /** Base damage by tool type; the material adds its {@link Material#damage}. */
    public static int baseDamage(ToolType type) {
        return switch (type) {
            case SWORD, BATTLE_AXE -> 4;
            case AXE -> 3;
            case PICKAXE, DAGGER, HATCHET, WAR_HAMMER, CLUB, SPEAR -> 2;
            case SHOVEL, HOE, MATTOCK, SCYTHE, KNIFE, CUDGEL -> 1;
            case SHEARS -> 0;
        };
    }

    /** Total attack damage for a tool and material. Wood carries no material bonus. */
    public static int damage(ToolType type, Material material) {
        // Wood adds no material damage, so a wooden tool deals only its base damage.
        return baseDamage(type) + (material == Material.WOOD ? 0 : material.damage);
    }

    /** Swings per second by tool type. */
    public static double attacksPerSecond(ToolType type) {
        return switch (type) {
            case SWORD -> 1.6;
            case AXE, MATTOCK -> 0.9;
            case PICKAXE, HATCHET -> 1.2;
            case DAGGER, KNIFE -> 2.0;
            case WAR_HAMMER -> 0.8;
            case CUDGEL -> 1.4;
            default -> 1.0;
        };
    }

    /** Seconds until the last hit lands, with the first hit at time zero. */
    public static double timeToKill(ToolType type, Material material, float health) {
        // Each hit counts as a whole hit, so leftover health costs one more swing. For example, 20
        // health against 6 damage takes ceil(3.33) = 4 hits, which at 1.6 swings per second gives
        // 3 / 1.6 = 1.875 s. If damage is 0, as with shears made of wood, the division by zero
        // yields infinity hits.
        int hits = (int) Math.ceil(health / damage(type, material));
        return (hits - 1) / attacksPerSecond(type);
    }

    // -- armor (one per body part: helmet, chestplate, leggings, boots) ------------------------

    /** Components per body part; a full set has 24. */
    public static final int HELMET = 5, CHESTPLATE = 8, LEGGINGS = 7, BOOTS = 4;

    public static final int ARMOR_WEAR_SCALE = 100;

    public static final double MOB_ARMOR_FACTOR = 0.5;

    /** Chance that a hit not exceeding the armor still deals up to half a heart. */
    public static final float HALF_HEART_CHANCE = 0.5f;

    /** Set protection for a material; chain is two points below plate. */
    public static int protection(Material m, boolean chain) {
        int plate = switch (m) {
            case LEATHER -> 2;
            case RUSTED_IRON, GOLD -> 6;
            case COPPER, SILVER -> 7;
            case IRON, ANCIENT_METAL -> 8;
            case MITHRIL -> 9;
            case ADAMANTIUM -> 10;
            // Only armor materials are allowed; any other material throws.
            default -> throw new IllegalArgumentException(m.name());
        };
        // For example, iron plate gives 8 and iron chain gives 6.
        return chain ? plate - 2 : plate;
    }

    /** A piece's protection: its components' share of the set's, rounded up to four decimals. */
    public static double pieceProtection(int components, Material material, boolean chain) {
        // The share is rounded up at the fourth decimal. For example, a chestplate of iron plate
        // gives 8 × 8 / 24 = 2.6667, while an iron helmet gives 5 × 8 / 24 = 1.66666…, which
        // rounds up to 1.6667.
        return Math.ceil((double) components * protection(material, chain) / 24 * 10_000) / 10_000;
    }

    /** A piece's durability: components x material durability, doubled for plate, scaled. */
    public static int armorDurability(int components, Material material, boolean chain) {
        // For example, an iron-durability chain helmet gives 5 × d × 1 × 100. Math.round needs the
        // product to be a float; a double would return a long.
        return Math.round(components * material.durability * (chain ? 1 : 2) * ARMOR_WEAR_SCALE);
    }

    /** Protection share left on a worn piece: full until half damaged, then falling to zero. */
    public static double wearFactor(int damage, int maxDamage) {
        // A piece with maxDamage of zero or less never wears. For example, at 75% damage the
        // factor is 2 − 1.5 = 0.5, and at full damage it is 0.
        return maxDamage <= 0 ? 1.0 : Math.max(0.0, Math.min(1.0, 2.0 - 2.0 * damage / maxDamage));
    }

    /** Damage left after armor; a hit the armor fully absorbs still lands up to 1 on a lucky roll. */
    public static float damageAfterArmor(float damage, double protection, float roll) {
        // A hit exactly equal to protection counts as absorbed and goes to the roll.
        if (damage > protection) {
            return (float) (damage - protection);
        }
        // A roll below 0.5 lets the hit through for at most 1 damage, or for the full damage if it
        // is below 1.
        return roll < HALF_HEART_CHANCE ? Math.min(1.0f, damage) : 0.0f;
    }

    public static double horseArmor(Material material) {
        // For example, iron horse armor gives 8 × 0.5 = 4.
        return protection(material, false) * 0.5;
    }

    // -- ranged and reach ---------------------------------------------------------------------

    public static final int CROSSBOW_DURABILITY = 64;

    public static final float SPEAR_REACH = 3f;
    public static final float SPEAR_CREATIVE_REACH = 5f;
    public static final float CHARGE_REFERENCE_SPEED = 14f;
    public static final int VANILLA_THROWN_TRIDENT = 8;

    public static int bowDurability(Material material) {
        return switch (material) {
            case ANCIENT_METAL -> 64;
            case MITHRIL -> 128;
            default -> 32;
        };
    }

    /** Spear damage relative to the charge reference speed. */
    public static float chargeMultiplier(Material material) {
        // For example, an iron spear has base damage 2 plus the iron damage, divided by 14.
        return damage(ToolType.SPEAR, material) / CHARGE_REFERENCE_SPEED;
    }

    public static float bowVelocity(Material material) {
        return switch (material) {
            case ANCIENT_METAL -> 1.1f;
            case MITHRIL -> 1.25f;
            default -> 1.0f;
        };
    }

    public static double arrowDamage(Material tip) {
        // Each point of tip damage adds half a point to a base of 0.5.
        return 0.5 + tip.damage * 0.5;
    }

    /** Chance an arrow with this tip can be picked up again. */
    public static float arrowRecovery(Material tip) {
        return switch (tip) {
            case RUSTED_IRON, GOLD -> 0.5f;
            case COPPER, SILVER -> 0.6f;
            case IRON, ANCIENT_METAL -> 0.7f;
            case MITHRIL -> 0.8f;
            case ADAMANTIUM -> 0.9f;
            case FLINT -> 0.3f;
            case OBSIDIAN -> 0.4f;
            // Tips other than those listed throw, so an arrow material must have an entry here.
            default -> throw new IllegalArgumentException(tip.name());
        };
    }
}
