// Stand-in for Minecraft's CombatRules: armour and protection damage reduction formulas.
package net.minecraft.world.damagesource;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public final class CombatRules {
    private CombatRules() {}

    /**
     * Ignores entity and source, so unlike Minecraft a weapon's enchantments never lower armour
     * effectiveness.
     */
    public static float getDamageAfterAbsorb(LivingEntity entity, float damage, DamageSource source, float armor, float toughness) {
        float t = 2.0F + toughness / 4.0F;
        float reduced = Mth.clamp(armor - damage / t, armor * 0.2F, 20.0F);
        return damage * (1.0F - reduced / 25.0F);
    }

    public static float getDamageAfterMagicAbsorb(float damage, float protection) {
        return damage * (1.0F - Mth.clamp(protection, 0.0F, 20.0F) / 25.0F);
    }
}
