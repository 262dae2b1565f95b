/*
 * A silverfish whose behaviour depends on a kind fixed at construction. Successful bites add
 * poison for every kind but netherspawn, and hoary adds a slowdown on top. A netherspawn explodes
 * where it dies, and a spawn predicate lets copperspine appear only near copper ore. Idle
 * wandering is stripped from the inherited goals, and sounds are looked up per entity type through
 * MobSounds.
 */
package dev.mite.entity.mob;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.Tags;

// netherspawn explodes on death, hoary adds slowness to its poison
public class SilverfishVariant extends Silverfish {
    /**
     * 100 ticks is five seconds of poison at 20 ticks per second.
     */
    public static final int POISON_TICKS = 100;
    /**
     * the scan runs from -4 to +4 on each axis inclusive, a 9x9x9 cube of 729 positions checked
     * per spawn attempt.
     */
    public static final int COPPER_RADIUS = 4; // copperspine spawns near copper ore
    public static final float EXPLOSION_POWER = 1f; // netherspawn death blast

    public enum Kind { COPPERSPINE, NETHERSPAWN, HOARY }

    /**
     * set only by the constructor and never written back to save data here, so the kind comes from
     * whatever builds the entity.
     */
    public final Kind kind;

    public SilverfishVariant(EntityType<? extends SilverfishVariant> type, Level level, Kind kind) {
        super(type, level);
        this.kind = kind;
        // assigned after super so it replaces the silverfish default.
        this.xpReward = 10;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // starts from the silverfish attribute set; adding an attribute that is already present
        // replaces its base value, so health becomes 8 and attack damage 3.
        return Silverfish.createAttributes().add(Attributes.MAX_HEALTH, 8).add(Attributes.ATTACK_DAMAGE, 3);
    }

    @Override
    protected void registerGoals() {
        // no idle wandering
        super.registerGoals();
        // must run after super.registerGoals, since before that there are no stroll goals to
        // remove.
        goalSelector.removeAllGoals(goal -> goal instanceof RandomStrollGoal);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // effects are only applied when the parent attack actually landed, and only living targets
        // can carry effects.
        boolean hurt = super.doHurtTarget(level, target);
        if (hurt && target instanceof LivingEntity living) {
            // netherspawn does not poison
            if (kind != Kind.NETHERSPAWN) {
                living.addEffect(new MobEffectInstance(MobEffects.POISON, POISON_TICKS), this);
                // slowness for 50 ticks (2.5 seconds) at amplifier 5, which is level VI.
                if (kind == Kind.HOARY) {
                    // brief, heavy slowdown
                    living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 50, 5), this);
                }
            }
        }
        return hurt;
    }

    @Override
    public void die(DamageSource source) {
        // vanilla death handling runs first, then the blast goes off at the mob's last position.
        super.die(source);
        // the level check keeps the explosion on the server side only.
        if (kind == Kind.NETHERSPAWN && level() instanceof ServerLevel level) {
            // the MOB interaction means block damage follows the mob griefing rule.
            level.explode(this, getX(), getY(), getZ(), EXPLOSION_POWER, Level.ExplosionInteraction.MOB);
        }
    }

    // copperspine: only near copper ore
    public static boolean checkCopperspineSpawnRules(EntityType<? extends Mob> type, ServerLevelAccessor level,
            EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // the vanilla monster checks come first, so the short-circuiting && only pays for the ore
        // scan when they pass, and anyMatch stops at the first copper ore block found.
        return Monster.checkMonsterSpawnRules(type, level, reason, pos, random)
                && BlockPos.betweenClosedStream(pos.offset(-COPPER_RADIUS, -COPPER_RADIUS, -COPPER_RADIUS),
                        pos.offset(COPPER_RADIUS, COPPER_RADIUS, COPPER_RADIUS))
                .anyMatch(found -> level.getBlockState(found).is(Tags.BlockItems.ORES_COPPER.block()));
    }

    /**
     * each sound getter passes the entity type, the sound kind and the vanilla sound to MobSounds.
     */
    @Override
    protected net.minecraft.sounds.SoundEvent getAmbientSound() { return MobSounds.get(getType(), MobSounds.Kind.AMBIENT, super.getAmbientSound()); }
    @Override
    protected net.minecraft.sounds.SoundEvent getHurtSound(DamageSource source) { return MobSounds.get(getType(), MobSounds.Kind.HURT, super.getHurtSound(source)); }
    @Override
    protected net.minecraft.sounds.SoundEvent getDeathSound() { return MobSounds.get(getType(), MobSounds.Kind.DEATH, super.getDeathSound()); }
}
