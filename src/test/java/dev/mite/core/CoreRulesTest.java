/*
 * Pins the pure numeric rules to fixed values: XP per level and its inverse, health by level, XP
 * left after death, tool durability, speed and wear, the moon and day calendar, quality stepping
 * down to the affordable XP, and the seeded curse pick. Every check calls static methods directly,
 * with no world or player.
 */
package dev.mite.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The pure rules the jobs rest on, with the values the code's own comments give. */
class CoreRulesTest {
    @Test
    void xpCurveAndLevelHealth() {
        assertEquals(30, Formulas.xpForLevel(1));
        assertEquals(70, Formulas.xpForLevel(2));
        assertEquals(Formulas.MIN_XP, Formulas.xpForLevel(Formulas.MIN_LEVEL));
        // -20 XP still counts as level -1 while -21 drops to -2, so the boundary sits exactly at
        // -20.
        assertEquals(-1, Formulas.levelForXp(-20));
        assertEquals(-2, Formulas.levelForXp(-21));
        assertEquals(1, Formulas.levelForXp(69));
        assertEquals(2, Formulas.levelForXp(70));
        // Integer.MAX_VALUE yields MAX_LEVEL, not a wrapped or higher level.
        assertEquals(Formulas.MAX_LEVEL, Formulas.levelForXp(Integer.MAX_VALUE));
        assertEquals(6, Formulas.maxHealth(-1));
        assertEquals(8, Formulas.maxHealth(5));
        assertEquals(20, Formulas.maxHealth(35));
        // 30 XP, exactly level 1's threshold, ends at 0 after death; 29 ends at -1, and -790
        // bottoms out at MIN_XP.
        assertEquals(0, Formulas.xpAfterDeath(30));
        assertEquals(-1, Formulas.xpAfterDeath(29));
        assertEquals(Formulas.MIN_XP, Formulas.xpAfterDeath(-790));
    }

    @Test
    void toolDurabilitySpeedAndWear() {
        assertEquals(9600, Formulas.toolDurability(ToolType.PICKAXE, Material.IRON, Quality.AVERAGE));
        assertEquals(800, Formulas.toolDurability(ToolType.SCYTHE, Material.WOOD, Quality.EXCELLENT));
        assertEquals(4.0f, Formulas.toolSpeed(ToolType.HATCHET, Material.IRON));
        assertEquals(6.0f, Formulas.toolSpeed(ToolType.MATTOCK, Material.IRON));
        assertEquals(8.0f, Formulas.toolSpeed(ToolType.PICKAXE, Material.IRON));
        // A zero first argument still costs the pickaxe 5 wear.
        assertEquals(5, Formulas.blockWear(0.0f, ToolType.PICKAXE));
        assertEquals(133, Formulas.attackWear(ToolType.HATCHET));
    }

    @Test
    void moonOfTheDay() {
        assertEquals(MoonCalendar.Moon.BLUE, MoonCalendar.moon(64, 32, 64));
        assertEquals(MoonCalendar.Moon.BLOOD, MoonCalendar.moon(32, 32, 64));
        assertEquals(MoonCalendar.Moon.MOON_DOG, MoonCalendar.moon(56, 32, 64));
        assertEquals(MoonCalendar.Moon.HARVEST, MoonCalendar.moon(24, 32, 64));
        assertEquals(MoonCalendar.Moon.NORMAL, MoonCalendar.moon(1, 32, 64));
        assertEquals(1, MoonCalendar.day(0));
        // day(0) is 1 and day(-1) is 0, so the count is offset by one from its argument.
        assertEquals(0, MoonCalendar.day(-1));
    }

    @Test
    void qualityStepsDownToWhatTheXpAffords() {
        assertEquals(40, Quality.FINE.xpCost(100));
        // 40 XP is exactly FINE's cost at difficulty 100, so LEGENDARY paired with FINE settles on
        // FINE; at 39 a FINE request falls one step to AVERAGE.
        assertEquals(Quality.FINE, Quality.resolve(Quality.LEGENDARY, Quality.FINE, 100, 40));
        assertEquals(Quality.AVERAGE, Quality.resolve(Quality.FINE, Quality.LEGENDARY, 100, 39));
        assertEquals(Quality.POOR, Quality.resolve(Quality.POOR, Quality.LEGENDARY, 100, -50));
    }

    @Test
    void curseRollIsDeterministic() {
        int first = CurseSelector.select(42L, "Steve", 7);
        // The same seed, name and count give the same index, always within 0 to count-1; a count
        // of 0 throws.
        assertEquals(first, CurseSelector.select(42L, "Steve", 7));
        assertEquals(true, first >= 0 && first < 7);
        assertThrows(IllegalArgumentException.class, () -> CurseSelector.select(42L, "Steve", 0));
    }
}
