/*
 * Invoker interface: casting an AbstractCubeMob to it lets mod code call the mob's own
 * canDealDamage and dealDamage methods directly.
 */
package dev.mite.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.cubemob.AbstractCubeMob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes AbstractCubeMob's melee damage methods. */
@Mixin(AbstractCubeMob.class)
public interface AbstractCubeMobAccessor {
    /**
     * Returns whatever the mob's canDealDamage returns for its current state.
     */
    @Invoker("canDealDamage")
    boolean mite$canDealDamage();

    @Invoker("dealDamage")
    void mite$dealDamage(LivingEntity target);
}
