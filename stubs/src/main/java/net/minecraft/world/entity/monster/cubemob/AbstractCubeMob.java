// Stand-in for Minecraft's AbstractCubeMob: a sized cube mob; size sets its attributes and scales its dimensions.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class AbstractCubeMob extends Mob {
    protected AbstractCubeMob(EntityType<? extends AbstractCubeMob> type, Level level) { super(type, level); }
    private int size = 1;
    public int getSize() { return size; }
    public void setSize(int size, boolean updateHealth) {
        // No clamp here; Minecraft bounds size to 1–127 and refreshes the dimensions.
        this.size = size;
        this.xpReward = size;
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(size * size);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.2F + 0.1F * size);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(size);
        if (updateHealth) setHealth(getMaxHealth());
    }
    // The cube's contact attack: a live cube with attack damage hurts the target it touches.
    protected boolean canDealDamage() { return isAlive() && getAttributeValue(Attributes.ATTACK_DAMAGE) > 0; }
    protected void dealDamage(net.minecraft.world.entity.LivingEntity target) {
        if (isAlive() && level() instanceof net.minecraft.server.level.ServerLevel level) doHurtTarget(level, target);
    }
    @Override public float getBbWidth() { return super.getBbWidth() * size; }
    @Override public float getBbHeight() { return super.getBbHeight() * size; }
    @Override public float getEyeHeight() { return super.getEyeHeight() * size; }
}
