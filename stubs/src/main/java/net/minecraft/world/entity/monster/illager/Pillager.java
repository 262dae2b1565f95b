// Stand-in for Minecraft's Pillager.
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.level.Level;

public class Pillager extends Monster implements RangedAttackMob {
    public Pillager(EntityType<? extends Pillager> type, Level level) { super(type, level); }
    /**
     * Does nothing; Minecraft's pillager fires its crossbow here.
     */
    @Override public void performRangedAttack(LivingEntity target, float power) {}
}
