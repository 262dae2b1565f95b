/*
 * A cave spider subtype that replaces the stats with its own and routes its sounds through
 * MobSounds by entity type.
 */
package dev.mite.entity.mob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.spider.CaveSpider;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.level.Level;

// a cave spider with its own stats and sounds
public class WoodSpider extends CaveSpider {
    public WoodSpider(EntityType<? extends WoodSpider> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // builds from the plain spider attribute set, then overrides max health to 6, attack
        // damage to 1 and movement speed to 0.3.
        return Spider.createAttributes()
                .add(Attributes.MAX_HEALTH, 6.0)
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3);
    }
    /**
     * each sound getter passes the entity type, the kind and the vanilla cave spider sound to
     * MobSounds.
     */
    @Override
    protected net.minecraft.sounds.SoundEvent getAmbientSound() { return MobSounds.get(this.getType(), MobSounds.Kind.AMBIENT, super.getAmbientSound()); }
    @Override
    protected net.minecraft.sounds.SoundEvent getHurtSound(net.minecraft.world.damagesource.DamageSource source) { return MobSounds.get(this.getType(), MobSounds.Kind.HURT, super.getHurtSound(source)); }
    @Override
    protected net.minecraft.sounds.SoundEvent getDeathSound() { return MobSounds.get(this.getType(), MobSounds.Kind.DEATH, super.getDeathSound()); }
}
