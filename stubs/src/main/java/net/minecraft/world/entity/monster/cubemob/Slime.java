// Stand-in for Minecraft's Slime: a cube mob with its overridable hooks, a size drawn at spawn and a contact attack on a touching player; no jumping AI.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Slime extends AbstractCubeMob implements Enemy {
    public Slime(EntityType<? extends Slime> type, Level level) { super(type, level); }
    /** A spawned slime takes a size of 1, 2 or 4. */
    @Override public net.minecraft.world.entity.SpawnGroupData finalizeSpawn(net.minecraft.world.level.ServerLevelAccessor level,
            net.minecraft.world.DifficultyInstance difficulty, net.minecraft.world.entity.EntitySpawnReason reason, net.minecraft.world.entity.SpawnGroupData data) {
        // Even draw here; Minecraft's Slime may step up a size on harder regional difficulty.
        setSize(1 << getRandom().nextInt(3), true);
        return super.finalizeSpawn(level, difficulty, reason, data);
    }
    /** A player that touches it takes its contact attack. */
    @Override public void playerTouch(net.minecraft.world.entity.player.Player player) { if (canDealDamage()) dealDamage(player); }
    protected void dealDamage(LivingEntity target) {
        if (isAlive() && level() instanceof ServerLevel level && isWithinMeleeAttackRange(target) && hasLineOfSight(target))
            target.hurtServer(level, damageSources().mobAttack(this), (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE));
    }
    protected int getJumpDelay() { return getRandom().nextInt(20) + 10; }
    protected boolean doPlayJumpSound() { return getSize() > 0; }
    protected SoundEvent getSquishSound() { return null; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return null; }
    @Override protected SoundEvent getDeathSound() { return null; }
}
