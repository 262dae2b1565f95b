// Stand-in for Minecraft's CaveSpider: a spider whose hit poisons, longer on harder difficulties.
package net.minecraft.world.entity.monster.spider;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class CaveSpider extends Spider {
    public CaveSpider(EntityType<? extends CaveSpider> type, Level level) { super(type, level); }
    /** A hit that lands poisons a living target for 7 seconds on Normal and 15 on Hard (none on Easy or Peaceful). */
    @Override public boolean doHurtTarget(ServerLevel level, Entity target) {
        if (!super.doHurtTarget(level, target)) return false;
        Difficulty difficulty = level.getCurrentDifficultyAt(blockPosition()).getDifficulty();
        int seconds = difficulty == Difficulty.NORMAL ? 7 : difficulty == Difficulty.HARD ? 15 : 0;
        if (seconds > 0 && target instanceof LivingEntity living) living.addEffect(new MobEffectInstance(MobEffects.POISON, seconds * 20, 0), this);
        return true;
    }
}
