// Stand-in for Minecraft's KineticWeapon component: a charged weapon's timings, conditions and damage multiplier.
package net.minecraft.world.item.component;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public record KineticWeapon(int contactCooldownTicks, int delayTicks, Optional<Condition> dismountConditions, Optional<Condition> knockbackConditions,
        Optional<Condition> damageConditions, float forwardMovement, float damageMultiplier, Optional<Holder<SoundEvent>> sound, Optional<Holder<SoundEvent>> hitSound) {
    public record Condition(int maxDurationTicks, float minSpeed, float minRelativeSpeed) {}
}
