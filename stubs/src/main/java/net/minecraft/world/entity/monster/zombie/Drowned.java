// Stand-in for Minecraft's Drowned: the underwater zombie.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.level.Level;

/**
 * performRangedAttack throws no trident here, unlike the real Drowned.
 */
public class Drowned extends Zombie implements RangedAttackMob {
    public Drowned(EntityType<? extends Drowned> type, Level level) { super(type, level); }
    @Override public void performRangedAttack(LivingEntity target, float power) {}
}
