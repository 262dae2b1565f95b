// Stand-in for Minecraft's Witch: a ranged potion thrower; no AI.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Witch extends Monster implements RangedAttackMob {
    public Witch(EntityType<? extends Witch> type, Level level) { super(type, level); }
    /**
     * Throws nothing, unlike Minecraft's Witch, which throws a potion.
     */
    @Override public void performRangedAttack(LivingEntity target, float power) {}
}
