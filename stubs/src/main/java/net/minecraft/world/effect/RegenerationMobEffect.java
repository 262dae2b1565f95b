// Stand-in for Minecraft's RegenerationMobEffect: the regeneration effect, healing one point a tick that it acts.
package net.minecraft.world.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

class RegenerationMobEffect extends MobEffect {
    RegenerationMobEffect(boolean beneficial, int color) { super(beneficial, color); }

    @Override public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        if (entity.getHealth() < entity.getMaxHealth()) entity.heal(1.0F);
        return true;
    }
}
